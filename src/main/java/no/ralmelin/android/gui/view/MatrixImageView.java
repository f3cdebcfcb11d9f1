/*
 * Scales an ImageView's drawable so it covers the whole padded content area with its aspect ratio
 * kept, then shifts the overflowing side to the start, end or centre according to mScaleFlags. The
 * work happens in setFrame on every frame change, and only when the scale type is MATRIX and a
 * drawable is set; the constructor just reads the flags from the layout attribute.
 */
package no.ralmelin.android.gui.view;

import no.lornerix.android.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image View with packed scaling method of Matrix.
 */
public class MatrixImageView extends AppCompatImageView {

    // Alignment flags read from the layout attribute
    private static final int CENTER_HORIZONTAL = 1;
    private static final int CENTER_VERTICAL = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 4;
    private static final int TOP = 8;
    private static final int BOTTOM = 16;

    /**
     * Bit flags where LEFT or RIGHT picks horizontal packing and TOP or BOTTOM picks vertical
     * packing; when neither bit of a pair is set, that axis is centred, which is what this default
     * gives on both axes.
     */
    public int mScaleFlags = CENTER_HORIZONTAL;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatrixImageView);
        mScaleFlags = a.getInt(0, CENTER_HORIZONTAL);
        a.recycle();
    }

    /**
     * Scales the drawable to fill the view and packs it according to the alignment flags.
     */
    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        // The frame is applied first so that getWidth and getHeight below report the new size.
        boolean changed = super.setFrame(l, t, r, b);
        if (getScaleType() == ImageView.ScaleType.MATRIX && getDrawable() != null) {
            final Matrix matrix = getImageMatrix();
            float scaleFactor, scaleTranslateX = 0, scaleTranslateY = 0;

            final Drawable drawable = getDrawable();
            final int drawableHeight = drawable.getIntrinsicHeight();
            final int drawableWidth = drawable.getIntrinsicWidth();

            final int viewWidth = getWidth() - (getPaddingLeft() + getPaddingRight());//Account for padding
            final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            // Aspect ratios are compared by cross-multiplying: if the drawable is relatively
            // wider, its height is fitted and its width overflows, e.g. a 200x100 drawable in a
            // 100x100 view gives scale 1 and scaleTranslateX of -50, half the overflow.
            if ((drawableWidth * viewHeight) > (drawableHeight * viewWidth)) {
                scaleFactor = (float) viewHeight / (float) drawableHeight;
                scaleTranslateX = (viewWidth - (drawableWidth * scaleFactor)) * 0.5f;
            } else {
                scaleFactor = (float) viewWidth / (float) drawableWidth;
                scaleTranslateY = (viewHeight - (drawableHeight * scaleFactor)) * 0.5f;
            }
            // setScale replaces the whole matrix, so translations from earlier layout passes do
            // not pile up.
            matrix.setScale(scaleFactor, scaleFactor);

            //Horizontal Packing
            int hPack;
            // LEFT wins over RIGHT when both bits are set, and TOP likewise wins over BOTTOM
            // below.
            if ((mScaleFlags & LEFT) > 0)
                hPack = LEFT;
            else if ((mScaleFlags & RIGHT) > 0)
                hPack = RIGHT;
            else
                hPack = CENTER_HORIZONTAL;

            switch (hPack) {
                case LEFT:
                    break;
                case RIGHT:
                    // Twice the half-overflow lines the drawable's right edge up with the view's
                    // right edge, -100 in the example above.
                    matrix.postTranslate(Math.round(scaleTranslateX * 2), 0);
                    break;
                case CENTER_HORIZONTAL:
                    matrix.postTranslate(Math.round(scaleTranslateX), 0);
                    break;
            }

            //Vertical packing.
            int vPack;
            if ((mScaleFlags & TOP) > 0)
                vPack = TOP;
            else if ((mScaleFlags & BOTTOM) > 0)
                vPack = BOTTOM;
            else
                vPack = CENTER_VERTICAL;

            switch (vPack) {
                case TOP:
                    break;
                case BOTTOM:
                    matrix.postTranslate(0, Math.round(scaleTranslateY * 2));
                    break;
                case CENTER_VERTICAL:
                    matrix.postTranslate(0, Math.round(scaleTranslateY));
                    break;
            }
            setImageMatrix(matrix);
        }
        return changed;
    }
}
