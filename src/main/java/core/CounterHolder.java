/*
 * Holds one int value, fixed at construction.
 */
package core;

public final class CounterHolder {

    public final int value;

    public CounterHolder(int value) {
        this.value = value;
    }
}
