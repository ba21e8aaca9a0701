/*
 * Exposes three int identifiers, for the AEAD, the KDF and the KEM.
 */
package core;

public interface HpkeSettings {

    int aeadId();

    int kdfId();

    int kemId();
}
