/*
 * A callback with one no-argument method, onUpdate.
 */
package core;

public interface UpdateListener {

    void onUpdate();
}
