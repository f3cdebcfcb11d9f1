/*
 * Converts density-independent pixels to pixels, using either the system display's horizontal dpi
 * or an activity's density factor.
 */
package no.priteria.routeplanner.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DimensionUtil {
	public static int convertDpToPx(int dp) {
		// Scale is xdpi divided by 160, so at 320 xdpi, 10 dp gives 20 px.
		final float scale = Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
		return Math.round(dp * scale);
	}

	public static int getDpInPx(Activity activity, int dp) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel.
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
