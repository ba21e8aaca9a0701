/*
 * Holds one int state value, fixed at construction.
 */
package core;

public final class StateHolder {

    public final int value;

    public StateHolder(int value) {
        this.value = value;
    }
}
