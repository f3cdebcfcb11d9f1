/*
 * Static helpers, each forwarding exactly one setting to a LayerDrawable or a
 * StaticLayout.Builder.
 */
package net.ralmero;

import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Gravity;

public final class TextLayoutCompat {
  public static void setLayerGravity(LayerDrawable layerDrawable) {
    // Gravity is applied to the layer at index 1, so the drawable needs at least two layers.
    layerDrawable.setLayerGravity(1, Gravity.CENTER);
  }

  public static void setHyphenationFrequency(
      StaticLayout.Builder paramBuilder, int hyphenationFrequency) {
    // The builder is changed in place. The builder returned by the setter is discarded, and the
    // caller goes on using the instance it passed in.
    paramBuilder.setHyphenationFrequency(hyphenationFrequency);
  }

  public static void setAlignment(
      StaticLayout.Builder paramBuilder, Layout.Alignment alignment) {
    paramBuilder.setAlignment(alignment);
  }

  public static void setEllipsize(
      StaticLayout.Builder paramBuilder, TextUtils.TruncateAt paramTruncateAt) {
    paramBuilder.setEllipsize(paramTruncateAt);
  }
}
