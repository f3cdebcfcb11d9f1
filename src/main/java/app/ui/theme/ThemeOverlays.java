/*
 * Wraps a context with the overlay named by materialThemeOverlay in the attributes or default
 * style. When an overlay is set and the context is not already a c_2 whose a field equals it, a
 * new c_2 is built around the context. The view's own android:theme or theme attribute is then
 * reapplied on top of the wrapper's theme. Otherwise the original context is returned unchanged.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import k.c_2;

import no.lornerix.android.R;

public final class ThemeOverlays {
	public static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };
	public static final int[] overlayAttrs = { R.attr.materialThemeOverlay };

	public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		int overlayResId = 0;
		TypedArray overlayAttributes = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
		// An overlay id of 0 means none was set, so the context comes back untouched.
		overlayResId = overlayAttributes.getResourceId(0, 0);
		overlayAttributes.recycle();

		// Prevents wrapping a context a second time when its a field already equals this overlay
		// id.
		boolean sameOverlay = context instanceof c_2
				&& ((c_2)context).a == overlayResId;

		if ((overlayResId != 0) && !sameOverlay) {
			c_2 themedContext = new c_2(context, overlayResId);

			int androidThemeResId = 0;
			int themeResId = 0;
			// Theme attributes are read from the original context, not the wrapper
			TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
			androidThemeResId = a.getResourceId(0, 0);
			themeResId = a.getResourceId(1, 0);
			a.recycle();

			// android:theme wins over the app theme attribute. Traced: android:theme 0 and theme X
			// applies X, while both set applies android:theme.
			int resolvedThemeResId = (androidThemeResId != 0) ? androidThemeResId : themeResId;
			if (resolvedThemeResId != 0) {
				// Applied with force true, so the view's theme values override those from the
				// overlay.
				themedContext.getTheme().applyStyle(resolvedThemeResId, true);
			}
			return themedContext;
		}

		return context;
	}
}
