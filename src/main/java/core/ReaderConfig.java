/*
 * Holds one mutable global int, MODE, which starts at 0.
 */
package core;

public final class ReaderConfig {

    public static int MODE = 0;

    private ReaderConfig() {
    }
}
