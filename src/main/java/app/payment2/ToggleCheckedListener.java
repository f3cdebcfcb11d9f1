/*
 * Keeps the email receipt option of an OrderSummaryFragment in step with its checkbox. Unchecking
 * clears the confirmed email on the fragment and on the confirm listener, then disables the field.
 * Checking with text already entered adopts that text, while checking with an empty field enables
 * it and asks for an address through the email dialog.
 */
package app.payment2;

import android.widget.CompoundButton;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final OrderSummaryFragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        OrderSummaryFragment owner = this.owner;
        if (!checked) {
            owner.setConfirmedEmail(null);
            // The confirm listener may be absent, so it is updated only when present.
            OrderSummaryFragment.ConfirmClickListener listener = owner.getConfirmClickListener();
            if (listener != null) {
                listener.setEmail(null);
            }
            owner.emailView.setEnabled(false);
        } else if (owner.emailView.getText().length() > 0) {
            String str = owner.emailView.getText().toString();
            owner.setConfirmedEmail(str);
            OrderSummaryFragment.ConfirmClickListener listener = owner.getConfirmClickListener();
            if (listener != null) {
                listener.setEmail(str);
            }
            owner.emailView.setEnabled(true);
        } else {
            owner.emailView.setEnabled(true);
            // No email is confirmed on this path; that is left to the dialog.
            owner.showEmailDialog();
        }
    }

    public ToggleCheckedListener(OrderSummaryFragment receipt) {
        this.owner = receipt;
    }
}
