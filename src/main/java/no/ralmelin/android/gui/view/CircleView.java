/*
 * A centered text view on a circle drawable whose tint tracks the enabled state. Enabled shows
 * backgroundColor and disabled shows a grey. When the state actually changes, one of two 150 ms
 * color animators moves the tint between the two colors. Otherwise the tint is applied directly.
 * setEnabled also picks the text color: the primary color when its contrast with the background is
 * high enough, otherwise the inverted color, and a dark grey when disabled. setBackgroundColor
 * rebuilds both animators around the new color.
 */
package no.ralmelin.android.gui.view;

import androidx.core.graphics.ColorUtils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Array;

import no.lornerix.android.R;

import app.pinch.ColorAnimator;
import app.pinch.FontLoader;

public class CircleView extends AppCompatTextView {

	/**
	 * Set to 0 in the static block, so every view starts disabled.
	 */
	public static final int DEFAULT_STATE;

	public ColorAnimator enableTransition;
	public ColorAnimator disableTransition;

	public final int disabledTextColor;
	public final int inactiveColor;
	public int backgroundColor;
	public int primaryTextColor;
	public int invertedTextColor;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		// The superclass is called directly because the override needs the background and the
		// color fields, and those are only set further down.
		super.setEnabled(DEFAULT_STATE != 0);
		setGravity(Gravity.CENTER);

		Resources resources = getResources();
		this.setBackgroundResource(R.drawable.circle);

		this.inactiveColor = resources.getColor(R.color.md_grey_400);
		this.disabledTextColor = resources.getColor(R.color.md_grey_700);
		this.backgroundColor = resources.getColor(R.color.md_grey_400);
		this.primaryTextColor = resources.getColor(R.color.text_primary);
		this.invertedTextColor = resources.getColor(R.color.text_primary_inverted);

		// One animator runs grey to background for enabling, the other runs the reverse for
		// disabling.
		this.enableTransition = createColorAnimator(inactiveColor, backgroundColor);
		this.disableTransition = createColorAnimator(backgroundColor, inactiveColor);

		FontLoader.loadFontInto(this, R.font.roboto_regular);
	}

	public final ColorAnimator createColorAnimator(int startColor, int targetColor) {
		int[] argb = new int[2];
		argb[0] = startColor;
		argb[1] = targetColor;
		ColorAnimator colorAnimator;
		// ValueAnimator.ofArgb exists from API 21. Older devices get the same color interpolation
		// through an ArgbEvaluator over boxed Integer copies of the two colors.
		if (Build.VERSION.SDK_INT >= 21) {
			colorAnimator = new ColorAnimator(ValueAnimator.ofArgb(argb));
		} else {
			ArgbEvaluator evaluator = new ArgbEvaluator();
			int length = Array.getLength(argb);
			Object[] values = new Object[length];
			for (int i = 0; i < length; i++) {
				values[i] = Array.get(argb, i);
			}
			colorAnimator = new ColorAnimator(ValueAnimator.ofObject(evaluator, values));
		}
        // Registers a listener that pairs this animator with a TransitionTarget, whose setColor
        // tints the background with SRC_ATOP.
        ColorAnimator.ColorAnimatorListener colorAnimatorListener = new ColorAnimator.ColorAnimatorListener(colorAnimator, new TransitionTarget());
		colorAnimator.animator.addUpdateListener(colorAnimatorListener);
		colorAnimator.animator.setDuration(150);
		return colorAnimator;
	}

	@Override
	public void setBackgroundColor(int color) {
		// The background drawable is not replaced. The color is stored as the enabled tint, and
		// both transitions are rebuilt to and from it.
		backgroundColor = color;
		enableTransition = createColorAnimator(inactiveColor, backgroundColor);
		disableTransition = createColorAnimator(backgroundColor, inactiveColor);
		// For an enabled view the state is unchanged, so the new tint and a recomputed text color
		// apply at once. A disabled view picks up the color on its next enable.
		if (isEnabled()) {
            setEnabled(true);
        }
	}

	public void setDiameter(int diameter) {
		setWidth(diameter);
		setHeight(diameter);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Primary text color only when its contrast ratio against the background exceeds 4.5
		if (enabled) {
			// 255 times the luminance plus 12.75 equals 255 times (L + 0.05), so the quotient is
			// (L1 + 0.05) / (L2 + 0.05) with the lighter color on top. Example: text luminance 1.0
			// on background 0.2 gives 1.05 / 0.25 = 4.2, which is not above 4.5, so the inverted
			// text color is used.
			if ((ColorUtils.calculateLuminance(primaryTextColor) * 255) > (ColorUtils.calculateLuminance(backgroundColor) * 255)) {
				if (((ColorUtils.calculateLuminance(primaryTextColor) * 255) + 12.75) / ((ColorUtils.calculateLuminance(backgroundColor) * 255) + 12.75) > 4.5) {
                    setTextColor(primaryTextColor);
                } else {
                    setTextColor(invertedTextColor);
                }
			} else if (((ColorUtils.calculateLuminance(backgroundColor) * 255) + 12.75) / ((ColorUtils.calculateLuminance(primaryTextColor) * 255) + 12.75) > 4.5) {
                setTextColor(primaryTextColor);
            } else {
                setTextColor(invertedTextColor);
            }
		} else {
            setTextColor(disabledTextColor);
        }

		// This comparison happens before super.setEnabled, which is called last, so isEnabled
		// still returns the old state. An unchanged state tints at once, and a change starts the
		// matching animation.
		if (enabled == isEnabled()) {
			if (enabled) {
                getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            }
		} else {
			if (enabled) {
                enableTransition.animator.start();
            } else {
                disableTransition.animator.start();
            }
		}

		super.setEnabled(enabled);
	}

	public final class TransitionTarget implements ColorAnimator.ColorTarget {
		@Override
		public void setColor(int color) {
			getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	static {
		DEFAULT_STATE = 0;
	}
}
