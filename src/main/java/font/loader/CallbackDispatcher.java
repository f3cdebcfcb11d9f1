/*
 * Passes a FontFetcher result to its callback on the handler's thread. A result code of 0 posts
 * TypefaceSetRunnable with the typeface, and any other code posts TypefaceErrorRunnable with that
 * code.
 */
package font.loader;

import android.os.Handler;

public final class CallbackDispatcher {
  public final androidx.activity.l_2 callback;
  public final Handler handler;

  /**
   * The callback is accepted as f0.e.a_2 and stored under the wider type. Both runnables cast it
   * back to f0.e.a_2.
   */
  public CallbackDispatcher(f0.e.a_2 callback, Handler handler) {
    this.callback = callback;
    this.handler = handler;
  }

  public final void dispatchResult(FontFetcher.FontResult result) {
    int resultCode = result.resultCode;
    // Zero is the code FontResult gives a loaded typeface, so every other code counts as a
    // failure.
    boolean success = resultCode == 0;

    Handler handler = this.handler;
    androidx.activity.l_2 callback = this.callback;
    if (success) {
      handler.post(new TypefaceSetRunnable(callback, result.typeface));
    } else {
      handler.post(new TypefaceErrorRunnable(callback, resultCode));
    }
  }
}
