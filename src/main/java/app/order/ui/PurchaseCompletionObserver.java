/*
 * Completable observer for a PaymentFragment step that posts an ErrorEvent in both outcomes.
 * Completion posts one carrying the product code, and failure is reported and then posts one
 * carrying null, so subscribers tell the outcomes apart by that field.
 */
package app.order.ui;

import no.ralmelin.android.purchase.PaymentFragment;

public final class PurchaseCompletionObserver extends io.reactivex.observers.DisposableCompletableObserver {
    public final PaymentFragment purchaseFragment;
    public final String productCode;

    public PurchaseCompletionObserver(PaymentFragment purchaseFragment, String productCode) {
        this.purchaseFragment = purchaseFragment;
        this.productCode = productCode;
    }

    @Override public void onError(Throwable t) {
        crashreporting.ErrorReporting.report(t);
        purchaseFragment.dispatcher.post(new PaymentFragment.ErrorEvent(null));
    }

    @Override public void onComplete() {
        purchaseFragment.dispatcher.post(new PaymentFragment.ErrorEvent(productCode));
    }
}
