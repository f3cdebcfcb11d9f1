/*
 * Function object for a PaymentFragment that wraps its input in RetryHelper.retryWithBackoff. The
 * mode fixed at construction picks the handler passed along with it.
 */
package app.order.ui;

import app.pinch.RetryHelper;

import handlers.EventHandler;

import listeners.Callback;

import no.ralmelin.android.purchase.PaymentFragment;

public final class PurchaseMapper implements i7.d_2 {
    public final int mode;
    public final PaymentFragment purchaseFragment;

    public PurchaseMapper(PaymentFragment purchaseFragment, int mode) {
        this.mode = mode;
        this.purchaseFragment = purchaseFragment;
    }

    @Override
    public final Object apply(Object e1) {
        // Mode 0 uses an EventHandler and any other mode uses a Callback. Both get the same
        // fragment and a number passed as given, and each apply call builds a new handler.
        switch (this.mode) {
            case 0:
                f7.e retryableSource = (f7.e) e1;
                PaymentFragment paymentFragment = this.purchaseFragment;
                return RetryHelper.retryWithBackoff(retryableSource, new EventHandler(17, paymentFragment));
            default:
                f7.e retryableSource2 = (f7.e) e1;
                PaymentFragment paymentFragment2 = this.purchaseFragment;
                return RetryHelper.retryWithBackoff(retryableSource2, new Callback(15, paymentFragment2));
        }
    }
}
