/*
 * Inflates a payment-method row and routes its label, icon and content description to one title
 * view.
 */
package app.ticket;

import android.content.Context;
import android.widget.TextView;

import no.ralmelin.android.gui.view.CheckableRelativeLayout;
import no.lornerix.android.R;

/**
 * View showing a payment method that can be selected in radio button style.
 */
public final class PaymentMethodView extends CheckableRelativeLayout {
    public final TextView titleView;

    public PaymentMethodView(final Context context) {
        super(context);

        inflate(context, R.layout.view_payment_method, this);
        titleView = findViewById(R.id.vpm_title);
    }

    @Override
    public void setContentDescription(final CharSequence contentDescription) {
        // The description goes to the title view rather than to this layout.
        titleView.setContentDescription(contentDescription);
    }

    public void setIconResource(final int resId) {
        // The icon is placed at the left of the text; 0 for the other sides means no drawable
        // there.
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLabelText(final CharSequence title) {
        titleView.setText(title);
    }
}
