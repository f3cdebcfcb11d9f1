/*
 * Posted by CallbackDispatcher when a fetch fails. It casts the callback back to f0.e.a_2, reads
 * its o0 field, and calls c with the reason code. If o0 is null, nothing is called.
 */
package font.loader;

public final class TypefaceErrorRunnable implements Runnable {
  public final androidx.activity.l_2 callback;
  public final int reason;

  public TypefaceErrorRunnable(androidx.activity.l_2 callback, int reason) {
    this.callback = callback;
    this.reason = reason;
  }

  @Override public void run() {
    e0.f_2.f_3 fontCallback = ((f0.e.a_2) callback).o0;
    if (fontCallback != null) {
      fontCallback.c(reason);
    }
  }
}
