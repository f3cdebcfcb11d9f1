/*
 * A RelativeLayout that acts as a Checkable. It keeps a checked flag and adds state_checked to its
 * drawable state while checked. setChecked also copies the flag to each direct child that is
 * Checkable, and toggle routes through it.
 */
package no.ralmelin.android.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked = false;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // This goes back through onCreateDrawableState, so backgrounds with checked selectors
        // update at once.
        refreshDrawableState();
        int childCount = getChildCount();
        // Only direct children are reached. Checkable views nested deeper keep their own state.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            }
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }
}
