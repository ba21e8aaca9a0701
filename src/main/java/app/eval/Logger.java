/*
 * Writes warnings to the Android log under one fixed tag.
 */
package app.eval;

import android.util.Log;

public final class Logger {
  private static final String TAG = "app.eval";

  private Logger() {
  }

  public static void warn(String message) {
    Log.w(TAG, message);
  }
}
