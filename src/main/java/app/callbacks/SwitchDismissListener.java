/*
 * Dialog dismiss handler whose kind chooses among three targets. Kind 0 finishes the order
 * activity with result 8, kind 1 navigates the order summary fragment back, and any other kind
 * makes the ticket selection fragment post its event.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import org.slf4j.Logger;

import no.ralmelin.android.activity.OrderActivity;

import app.payment2.EventFragment;
import app.payment2.OrderSummaryFragment;
import app.payment2.SelectTicketFragment;

public final class SwitchDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public SwitchDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                Activity orderActivity = (OrderActivity) this.target;
                Logger logger = OrderActivity.LOG;
                // The result is set before finish so that the caller receives 8, not the 0 that
                // OrderDismissListener returns.
                orderActivity.setResult(8);
                OrderActivity.LOG.getClass();
                orderActivity.finish();
                return;
            }
            case 1: {
                OrderSummaryFragment orderSummaryFragment = (OrderSummaryFragment) this.target;
                Logger logger = OrderSummaryFragment.Companion.getLOG();
                orderSummaryFragment.navigateBack();
                return;
            }
            default: {
                // The cast checks for a SelectTicketFragment, but only postEvent from
                // EventFragment is called.
                EventFragment eventFragment = (SelectTicketFragment) this.target;
                Logger logger = SelectTicketFragment.LOG;
                eventFragment.postEvent();
                return;
            }
        }
    }
}
