package app.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/*
  Base class for a view with a view that can be clicked or pressed, and a text label, and
  these can be replaced by a spinning progress indicator.
 */
public abstract class LabeledProgressView extends ProgressFrameLayout {
    /**
     * Kept apart from the TextView so it can be restored after progress hides it.
     */
    public CharSequence label;
    /**
     * The requested enabled state; the clickable view is only enabled when this is true and no
     * progress is shown.
     */
    public boolean enabled = false;

    // Constructor.
    public LabeledProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // Constructor.
    public LabeledProgressView(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
        // The style attribute passed in is dropped and 0 is forwarded.
        super(context, attrs, 0);
    }

    /**
     * Returns the component that should get clicked when the value is selected.
     */
    public abstract View getClickableComponent();

    /**
     * Returns the TextView that displays the text label.  However, a null label should be
     * set while {@code inProgress == true} and restored when it becomes false.
     */
    public abstract TextView getLabelComponent();

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // While in progress the request is stored but the component stays disabled until progress
        // ends.
        getClickableComponent().setEnabled(!inProgress && this.enabled);
    }

    @Override
    public void setInProgress(final boolean inProgress) {
        // The base class updates inProgress first, so the branch below reads the new value.
        super.setInProgress(inProgress);
        if (this.inProgress) {
            getClickableComponent().setEnabled(false);
            // The text is hidden here and rebuilt from the label field when progress ends.
            getLabelComponent().setText(null);
        } else {
            getClickableComponent().setEnabled(this.enabled);
            getLabelComponent().setText(label);
        }
    }

    public void setLabel(final CharSequence label) {
        this.label = label;
        // A label set during progress is only shown once progress is cleared.
        getLabelComponent().setText(this.inProgress ? null : this.label);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // A null listener clears the click handler instead of wrapping null.
        final View.OnClickListener delegate = (listener == null) ? null
                : new ClickDelegate(LabeledProgressView.this, listener);
        getClickableComponent().setOnClickListener(delegate);
    }

    /**
     * Makes the listener see this whole view as the clicked view, not the inner clickable
     * component.
     */
    public static final class ClickDelegate implements View.OnClickListener {
        public final View view;
        public final OnClickListener listener;

        public ClickDelegate(final View view, final View.OnClickListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onClick(final View dummy) {
            listener.onClick(view);
        }
    }
}
