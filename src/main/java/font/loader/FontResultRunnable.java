/*
 * Runs a callable on the current thread, which for FontFetcher's executor is its worker thread. It
 * then posts the value to the handler in a CallbackRunnable, so the callback runs on the handler's
 * thread.
 */
package font.loader;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class FontResultRunnable<T> implements Runnable {
  public final Callable<T> callable;
  public final l0.a_2<T> callback;
  public final Handler handler;

  public FontResultRunnable(Handler handler, FontRequestTask callable, FontResultConsumer callback) {
    // These casts are unchecked. The type parameter T is not verified against what the task
    // actually returns.
    this.callable = (Callable<T>) callable;
    this.callback = (l0.a_2<T>) callback;
    this.handler = handler;
  }

  @Override public final void run() {
    T tmp = null;
    try {
      // If call throws an Exception, it is swallowed, tmp stays null, and the callback still runs
      // with null.
      tmp = callable.call();
    } catch (Exception ignored) {
      /* ignored */
    }

    CallbackRunnable callbackRunnable = new CallbackRunnable(callback, tmp);
    handler.post(callbackRunnable);
  }
}
