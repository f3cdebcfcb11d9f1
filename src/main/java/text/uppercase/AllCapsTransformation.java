/*
 * Implements TransformationMethod so that a TextView shows its text upper-cased with a fixed
 * locale. It ignores focus changes.
 */
package text.uppercase;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Upper-cases text using the locale of the given context's configuration.
 */

public final class AllCapsTransformation implements TransformationMethod {
  public final Locale locale;

  public AllCapsTransformation(Context context) {
    Configuration config = context.getResources().getConfiguration();

    // The locale is captured once at construction, so a later configuration change has no effect
    // on an existing instance.
    locale = config.locale;
  }

  @Override public CharSequence getTransformation(CharSequence source, View view) {
    // Null stays null. Converting with toString drops any spans. Case rules follow the locale:
    // "istanbul" under a Turkish locale becomes "İSTANBUL".
    return source != null ? source.toString().toUpperCase(locale) : null;
  }

  /**
   * Left empty because focus does not change the transformed text.
   */
  @Override public void onFocusChanged(View view, CharSequence source, boolean focused, int direction,
      Rect previouslyFocusedRect) {
  }
}
