/*
 * Writes debug messages to the Android log under the tag "Ads".
 */
package core;

import android.util.Log;

public final class AdLog {

    private static final String TAG = "Ads";

    private AdLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
