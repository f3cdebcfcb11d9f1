/*
 * Receives the result of a card payment request made for a PaymentFragment. On success it either
 * requests the invoice directly or opens a payment dialog on the returned web address, and that
 * dialog reports back through PurchaseCallback. On failure it handles the
 * PAYMENT_REGISTRATION_NOT_FOUND branch separately from all other errors.
 */
package app.order.ui;

import android.view.View;

import app.calendar.PaymentCardCursorAdapter;
import app.dialogs.Dialogs;
import app.order.CreditCardPaymentMethod;

import checkout.PaymentDialog;

import no.ralmelin.android.purchase.PaymentFragment;
import no.lornerix.android.R;

import payment.model.CardPaymentResponse;

import cards.RegisteredCard;

/** Handles a card payment response and removes card registrations the server no longer knows */
public final class CardRegistrationObserver extends io.reactivex.observers.DisposableSingleObserver {
    public final PaymentFragment purchaseFragment;
    public final RegisteredCard ticketInfo;

    public CardRegistrationObserver(PaymentFragment purchaseFragment, RegisteredCard ticketInfo) {
        this.purchaseFragment = purchaseFragment;
        this.ticketInfo = ticketInfo;
    }

    @Override public void onSuccess(Object response) {
        CardPaymentResponse t = (CardPaymentResponse) response;
        String paymentId = t.getPaymentId();
        String webViewUrl = t.getWebViewUrl();
        // A null or empty web address means no dialog step, so the invoice is requested at once
        // with the payment id.
        if (webViewUrl == null || webViewUrl.isEmpty()) {
            purchaseFragment.requestInvoice(paymentId);
        } else {
            // PurchaseCallback keeps this observer so it can reach the same fragment for retry and
            // token events.
            PaymentDialog dialog = PaymentDialog.newInstance(new PurchaseCallback(this), webViewUrl, paymentId);
            purchaseFragment.showChildFragment(dialog);
        }
    }

    @Override public void onError(Throwable t) {
        if (androidx.activity.l_2.O("PAYMENT_REGISTRATION_NOT_FOUND", t)) {
            // The progress bar is hidden and an info dialog is shown. Dismissing that dialog
            // finishes the fragment's activity.
            purchaseFragment.progressBar.setVisibility(View.INVISIBLE);
            String message = purchaseFragment.getString(R.string.exception_card_registration_not_found);
            Dialogs.createInfoDialog(
                purchaseFragment.requireContext(),
                null,
                message,
                new Dialogs.FinishOnDismissListener(purchaseFragment.getActivity()))
                .show();

            // Now, delete the obsolete card registration
            CreditCardPaymentMethod card = new CreditCardPaymentMethod(ticketInfo.name, ticketInfo.reference);
            // Deletion works on a CreditCardPaymentMethod rebuilt from the registered card's name
            // and reference. It runs right after show, while the dialog is still open.
            PaymentCardCursorAdapter.deletePaymentCard(purchaseFragment.requireContext(), card);
        } else {
            // Every other error goes to the fragment's shared payment-failed handling.
            PaymentFragment.showPaymentFailed(purchaseFragment, t);
        }
    }
}
