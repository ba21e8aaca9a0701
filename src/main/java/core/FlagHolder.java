/*
 * Holds one int flag value, fixed at construction.
 */
package core;

public final class FlagHolder {

    public final int value;

    public FlagHolder(int value) {
        this.value = value;
    }
}
