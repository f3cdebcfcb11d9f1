package font.loader;

import android.graphics.Typeface;

/**
 * Posted by CallbackDispatcher when a fetch succeeds. It casts the callback back to f0.e.a_2,
 * reads its o0 field, and calls d with the typeface. If o0 is null, the typeface is dropped.
 */
public final class TypefaceSetRunnable implements Runnable {
  public final androidx.activity.l_2 callback;
  public final Typeface typeface;

  public TypefaceSetRunnable(androidx.activity.l_2 callback, Typeface typeface) {
    this.callback = callback;
    this.typeface = typeface;
  }

  @Override public void run() {
    e0.f_2.f_3 fontCallback = ((f0.e.a_2) callback).o0;
    if (fontCallback != null) {
      fontCallback.d(typeface);
    }
  }
}
