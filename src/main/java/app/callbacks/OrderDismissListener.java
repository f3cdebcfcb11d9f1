/*
 * Dialog dismiss handler whose kind picks the action. Kind 0 finishes the order activity with
 * result 0, and any other kind hides the ticket fragment's dynamic stop progress view.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import org.slf4j.Logger;

import no.ralmelin.android.activity.OrderActivity;

import app.payment2.SelectTicketFragment;

public final class OrderDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public OrderDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The target must match the kind, an OrderActivity for 0 and a SelectTicketFragment
        // otherwise, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0: {
                Activity orderActivity = (OrderActivity) this.target;
                Logger logger = OrderActivity.LOG;
                // Result 0 is set before finish, so the caller sees 0 rather than the 5 that
                // OrderCancelListener returns.
                orderActivity.setResult(0);
                OrderActivity.LOG.getClass();
                orderActivity.finish();
                return;
            }
            default:
                ((SelectTicketFragment) this.target).dynamicStopProgress.setVisibility(8);
                return;
        }
    }
}
