/*
 * Holds one int option value, fixed at construction.
 */
package core;

public final class OptionHolder {

    public final int value;

    public OptionHolder(int value) {
        this.value = value;
    }
}
