/*
 * An AeadAlgorithm with no state, unlike AesAead, which keeps a key length.
 */
package core;

public final class ChaChaAead implements AeadAlgorithm {
}
