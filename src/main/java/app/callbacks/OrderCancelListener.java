/*
 * Ends the order screen when its dialog is cancelled and returns result code 5 to the caller.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import org.slf4j.Logger;

import no.ralmelin.android.activity.OrderActivity;

public final class OrderCancelListener implements DialogInterface.OnCancelListener {
    public final OrderActivity activity;

    public OrderCancelListener(OrderActivity orderActivity) {
        this.activity = orderActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Logger logger = OrderActivity.LOG;
        Activity orderActivity = this.activity;
        // The result is set before finish so that the caller receives 5.
        orderActivity.setResult(5);
        orderActivity.finish();
    }
}
