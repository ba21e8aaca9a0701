/*
 * Pairs a KdfAlgorithm with an int, both set once in the constructor.
 */
package crypto;

import core.KdfAlgorithm;

public final class KemScheme {

    public final KdfAlgorithm kdf;
    public final int value;

    public KemScheme(KdfAlgorithm kdf, int value) {
        this.kdf = kdf;
        this.value = value;
    }
}
