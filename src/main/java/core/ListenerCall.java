/*
 * A single-method callback that takes any object and returns nothing.
 */
package core;

public interface ListenerCall {

    void call(Object obj);
}
