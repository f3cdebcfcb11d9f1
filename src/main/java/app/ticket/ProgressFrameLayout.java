package app.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base class for a view where certain elements can be covered by a progress layer.
 */
public abstract class ProgressFrameLayout extends FrameLayout {
    /**
     * Read by subclasses to decide whether the label and click target may be active.
     */
    public boolean inProgress = false;

    // Constructor.
    public ProgressFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // Constructor.
    public ProgressFrameLayout(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
        // The style attribute passed in is dropped and 0 is forwarded.
        super(context, attrs, 0);
    }

    /**
     * Returns the 'progress layer' - the layer that shall be shown when a progress
     * indicator shall be displayed.
     */
    public abstract View getProgressLayer();

    /**
     * Sets the progress state and shows or hides the progress layer.
     */
    public void setInProgress(final boolean inProgress) {
        // Stored before changing visibility so callers reading inProgress see the new state.
        this.inProgress = inProgress;

        getProgressLayer().setVisibility(this.inProgress ? VISIBLE : GONE);
    }
}
