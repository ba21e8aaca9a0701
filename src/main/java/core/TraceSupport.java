/*
 * Caches the device API level in a mutable static field when the class loads.
 */
package core;

import android.os.Build;

public final class TraceSupport {

    public static int apiLevel = Build.VERSION.SDK_INT;

    private TraceSupport() {
    }
}
