/*
 * A marker interface with no methods, implemented by AesAead and ChaChaAead.
 */
package core;

public interface AeadAlgorithm {
}
