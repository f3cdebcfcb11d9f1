/*
 * Draws, under a row of tab child views, a thick coloured indicator below the selected tab and a
 * thin border across the bottom edge. Callers set selectedPosition, positionOffset and optionally
 * tabColorizer, then redraw; onDraw slides the indicator from the selected tab toward the next one
 * by positionOffset and blends their colours. Colours come from the colorizer's colors array,
 * falling back to a single default colour.
 */
package no.ralmelin.android.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * View which draws a bar for {@link SlidingTabLayout}.
 */
public final class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint;

    public final int selectedIndicatorThickness;
    public final Paint selectedIndicatorPaint;

    public final SimpleTabColorizer defaultColorizer;
    public SlidingTabLayout.TabColorizer tabColorizer;

    /**
     * Index of the tab the indicator rests on; positionOffset is the fraction of the way it has
     * moved toward the next tab.
     */
    public int selectedPosition;
    public float positionOffset;

    public SlidingTabStrip(Context context) {
        super(context, null);
        // A ViewGroup skips its own onDraw by default, and this turns drawing back on so the
        // indicator appears.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int colorForeground = outValue.data;

        // The theme's foreground colour at alpha 38 out of 255, about 15% opacity, used for the
        // bottom border.
        int colorForeground6 = Color.argb(38, Color.red(colorForeground),
                Color.green(colorForeground),
                Color.blue(colorForeground));

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.colors = new int[]{0xFF33B5E5};

        // Dips times density gives pixels; with 0 dips the border rectangle has zero height and so
        // draws nothing.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(colorForeground6);

        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        selectedIndicatorPaint = new Paint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer == null ? defaultColorizer : this.tabColorizer;// null, use default
        int selectedColor;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index whenever there are children.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // Indicator colors cycle through the colorizer's array
            final int[] colors = ((SimpleTabColorizer) tabColorizer).colors;
            // The modulo cycles the colours, so with three colours tab 4 uses colors[1].
            selectedColor = colors[selectedPosition % colors.length];

            // Interpolation only happens while moving toward a next tab that exists, so the last
            // tab never slides.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = colors[(selectedPosition + 1) % colors.length];
                if (selectedColor != nextColor)
                    selectedColor = blendColors(nextColor, selectedColor, positionOffset);

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge is interpolated linearly: offset 0.25 with left 0 and a next left of
                // 200 gives 50.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(selectedColor);
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // A channel-by-channel weighted mix truncated to int; alpha is dropped, so Color.rgb
        // returns a fully opaque colour.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Holds a plain colour array that onDraw indexes directly with a modulo, so colors must be
     * non-empty.
     */
    public static final class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] colors;
    }

}
