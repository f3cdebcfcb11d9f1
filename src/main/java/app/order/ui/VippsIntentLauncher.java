/*
 * Receives a payment link and opens it in an external app by setting that app's package on a VIEW
 * intent. Request code 2 lets the fragment match the result when it returns.
 */
package app.order.ui;

import android.content.Intent;

import no.ralmelin.android.purchase.PaymentFragment;

import vipps.VippsLink;

/** Simple wrapper to launch an Intent to process in the Vipps app */
public final class VippsIntentLauncher extends io.reactivex.observers.DisposableSingleObserver {
    public final PaymentFragment purchaseFragment;

    public VippsIntentLauncher(PaymentFragment purchaseFragment) {
        this.purchaseFragment = purchaseFragment;
    }

    @Override public void onSuccess(Object link) {
        VippsLink t = (VippsLink) link;
        Intent intent = new Intent(Intent.ACTION_VIEW)
            .setPackage("no.dnb.vipps")
            .setData(t.uri);
        try {
            // startActivityForResult throws when no activity can handle the intent. The catch
            // turns that into the payment-failed message, and the waiting flag is set only after a
            // successful launch.
            purchaseFragment.startActivityForResult(intent, 2);
            purchaseFragment.setWaitingForVipps(true);
        } catch (Exception e) {
            PaymentFragment.showPaymentFailed(purchaseFragment, e);
        }
    }

    @Override public void onError(Throwable t) {
        // IllegalArgumentException is reported and closes the flow; all other errors show the
        // payment-failed message.
        if (t instanceof IllegalArgumentException) {
            crashreporting.ErrorReporting.report(t);
            purchaseFragment.closeOnError();
        } else {
            PaymentFragment.showPaymentFailed(purchaseFragment, t);
        }
    }
}
