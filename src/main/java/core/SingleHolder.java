/*
 * Holds one int value, fixed at construction.
 */
package core;

public final class SingleHolder {

    public final int value;

    public SingleHolder(int value) {
        this.value = value;
    }
}
