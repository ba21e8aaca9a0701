/*
 * A HandlerThread whose looper() returns null before start and afterwards waits until the looper
 * is ready.
 */
package services;

import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundThread extends HandlerThread {

    public BackgroundThread(String name) {
        super(name);
    }

    public Looper looper() {
        return getLooper();
    }
}
