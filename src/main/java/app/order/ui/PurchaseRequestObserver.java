package app.order.ui;

import no.ralmelin.android.purchase.PaymentFragment;

/**
 * Both outcomes send an ErrorEvent: on failure it carries no product code, and on completion it
 * carries the given code.
 */
public final class PurchaseRequestObserver extends y7.a_2 {
    public final PaymentFragment purchaseFragment;
    public final String productCode;

    public PurchaseRequestObserver(PaymentFragment purchaseFragment, String productCode) {
        this.purchaseFragment = purchaseFragment;
        this.productCode = productCode;
    }

    @Override public void onError(Throwable t) {
        androidx.activity.l_2.X(t);
        purchaseFragment.dispatcher.c(new PaymentFragment.ErrorEvent(null));
    }

    @Override public void a() {
        purchaseFragment.dispatcher.c(new PaymentFragment.ErrorEvent(productCode));
    }
}
