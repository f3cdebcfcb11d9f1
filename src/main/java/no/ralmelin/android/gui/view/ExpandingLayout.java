/*
 * A RelativeLayout that remembers its last reported height and writes that height to its
 * listener's expandedPosition. Once a positive height is known, every later measure caps the
 * height at that value with AT_MOST.
 */
package no.ralmelin.android.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import model.Expandable;

import app.ticket.ExpansionState;

public class ExpandingLayout extends RelativeLayout {
    public Expandable sizeChangedListener;
    public int expandedHeight;

    public ExpandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 marks the height as unknown, so onMeasure passes the parent's spec through until a
        // size is reported.
        expandedHeight = -1;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every new height is stored here and also written to the listener. The listener must
        // already be set and be an ExpansionState, or the next line fails.
        expandedHeight = h;
        ((ExpansionState) sizeChangedListener).expandedPosition = h;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public void setSizeChangedListener(Expandable sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    // Once a height is known, it caps the height of later measures.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        // Example: with expandedHeight 300, content that wants 450 is measured at 300, and content
        // that wants 200 stays at 200.
        if (expandedHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
