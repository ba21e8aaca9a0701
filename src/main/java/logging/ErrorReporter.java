/*
 * Sends error reports to the Android log. The context is used only for its package name, which
 * becomes the tag.
 */
package logging;

import android.content.Context;
import android.util.Log;

public final class ErrorReporter {
  private ErrorReporter() {
  }

  /**
   * Writes the message and the throwable's stack trace to the error log, under the package name of
   * the app that reports it.
   */
  public static void report(String message, Throwable throwable, Context context) {
    Log.e(context.getPackageName(), message, throwable);
  }
}
