/*
 * A callback with one no-argument method, onReady.
 */
package core;

public interface ReadyListener {

    void onReady();
}
