/*
 * Inflates the order-history layout into this checkable layout and keeps references to its title,
 * description and dynamic description views. Texts and accessibility descriptions are then
 * forwarded to them.
 */
package app.ticket;

import android.content.Context;
import android.widget.TextView;

import no.ralmelin.android.gui.view.CheckableRelativeLayout;
import no.ralmelin.android.gui.view.DynamicDescriptionView;
import no.lornerix.android.R;

/**
 * A custom view to display an order.
 */
public final class OrderHistoryView extends CheckableRelativeLayout {
    public final TextView titleView, descriptionView;
    public final DynamicDescriptionView dynamicDescriptionView;

    public OrderHistoryView(final Context context) {
        super(context);

        // Inflation must come before the lookups, or findViewById finds nothing.
        inflate(getContext(), R.layout.view_order_history, this);
        titleView = findViewById(R.id.voh_textView_title);
        descriptionView = findViewById(R.id.voh_textView_description);
        dynamicDescriptionView = findViewById(R.id.voh_textView_dynamic_description);
    }

    public void setContentDescriptionDescription(final CharSequence contentDescription) {
        // The content-description setters skip a view the layout lacks instead of failing.
        if (descriptionView != null) {
            descriptionView.setContentDescription(contentDescription);
        }
    }

    public void setContentDescriptionDynamicDescription(final CharSequence contentDescription) {
        if (dynamicDescriptionView != null) {
            dynamicDescriptionView.setContentDescription(contentDescription);
        }
    }

    public void setContentDescriptionProduct(final CharSequence contentDescription) {
        if (titleView != null) {
            titleView.setContentDescription(contentDescription);
        }
    }

    public void setDescriptionText(final CharSequence description) {
        // Unlike the content-description setters, this writes to the view without checking it for
        // null.
        descriptionView.setText(description);
    }

    public void setTitleText(final CharSequence title) {
        titleView.setText(title);
    }
}
