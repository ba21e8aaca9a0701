/*
 * Caches the API level once. formatText always uses Locale.US, so "%.1f" of 1.5 gives "1.5"
 * whatever the device locale.
 */
package core;

import android.os.Build;

import java.util.Locale;

public final class CompatUtil {

    public static int apiLevel = Build.VERSION.SDK_INT;

    private CompatUtil() {
    }

    public static String formatText(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
