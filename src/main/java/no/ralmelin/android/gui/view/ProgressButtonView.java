/*
 * Inflates a layout holding a button and a progress layer and hands both to LabeledProgressView
 * through the three overrides, so the base class can drive click, label and progress state on
 * these children. The same button serves as both the clickable and the label component.
 */
package no.ralmelin.android.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ticket.LabeledProgressView;

import no.lornerix.android.R;

/**
 * Button view with a progress layer.
 */
public class ProgressButtonView extends LabeledProgressView {
    public final FrameLayout progressLayer;
    public final Button clickableButton;

    public ProgressButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.progress_button_view, this);

        progressLayer = findViewById(R.id.pb_progress);
        clickableButton = findViewById(R.id.pb_button);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressButtonView);
        // Attribute index 1 supplies the label text, and index 0 the button's content description,
        // which is set only when present.
        setLabel(a.getString(1));
        String contentDescription = a.getString(0);
        if (contentDescription != null)
            clickableButton.setContentDescription(contentDescription);
        a.recycle();
    }

    @Override
    public View getClickableComponent() {
        return clickableButton;
    }

    @Override
    public TextView getLabelComponent() {
        return clickableButton;
    }

    @Override
    public View getProgressLayer() {
        return progressLayer;
    }
}
