/*
 * Passes payment dialog events to the PaymentFragment reached through the CardRegistrationObserver
 * that created this callback: a retry resends the fragment's action, and a token requests the
 * invoice.
 */
package app.order.ui;

import checkout.PaymentDialog;

/** Forwards payment dialog events to the payment fragment */
public final class PurchaseCallback implements PaymentDialog.Callback {
    public final CardRegistrationObserver fragment;

    public PurchaseCallback(CardRegistrationObserver fragment) {
        this.fragment = fragment;
    }

    @Override public void onRetry() {
        fragment.purchaseFragment.sendAction(fragment.purchaseFragment.dispatcher);
    }

    @Override public void onPaymentToken(String token) {
        fragment.purchaseFragment.requestInvoice(token);
    }
}
