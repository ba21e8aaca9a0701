/*
 * A callback with one no-argument method, handleEvent.
 */
package listeners;

public interface CallbackTarget {

    void handleEvent();
}
