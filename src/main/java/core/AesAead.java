/*
 * An AeadAlgorithm that stores only its key length, which is set once.
 */
package core;

public final class AesAead implements AeadAlgorithm {

    public final int keyLength;

    public AesAead(int keyLength) {
        this.keyLength = keyLength;
    }
}
