/*
 * Single-threaded executor whose core and maximum pool size are both 1, so queued tasks run one at
 * a time. A task that ends with an exception has it passed, with the context, to the error
 * reporter.
 */
package app.eval;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging.ErrorReporter;

public final class LoggingExecutor extends ThreadPoolExecutor {
  public final Context context;

  public LoggingExecutor(Context context, BlockingQueue blockingQueue, ThreadFactory factory) {
    super(1, 1, 0L, TimeUnit.MILLISECONDS, blockingQueue, factory);
    this.context = context;
  }

  @Override
  public final void afterExecute(Runnable runnable, Throwable throwable) {
    if (throwable != null) {
      ErrorReporter.report("Uncaught exception: ", throwable, context);
    }
  }
}
