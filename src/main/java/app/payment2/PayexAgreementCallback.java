/*
 * Receives the result of loading a credit card agreement for a PayexFragment. On success it makes
 * the card the navigator's payment method unless a credit card method is already set. It then
 * inserts a row with the fragment's pta, the card name and its reference through an
 * AgreementQueryHandler, whose completion reports the stored card to the fragment's listener. On
 * failure it logs the error and shows the fragment's error dialog.
 */
package app.payment2;

import android.content.ContentValues;
import android.net.Uri;

import app.RoutePlannerApplication;
import app.database.QueryHandler;
import app.order.CreditCardPaymentMethod;

public final class PayexAgreementCallback extends io.reactivex.observers.DisposableSingleObserver {

    public final PayexFragment fragment;

    @Override
    public final void onSuccess(Object value) {
        CreditCardPaymentMethod paymentMethod = (CreditCardPaymentMethod) value;
        PayexFragment payexFragment = fragment;

        // An existing credit card payment method is kept; a payment method of any other kind is
        // replaced by the new card.
        if (!(payexFragment.navigator.getPaymentMethod() instanceof CreditCardPaymentMethod)) {
            payexFragment.navigator.setPaymentMethod(paymentMethod);
        }
        QueryHandler handler = new PayexFragment.AgreementQueryHandler(
                payexFragment.contentResolver, payexFragment
        );
        RoutePlannerApplication.instance.initModules();
        Uri uri = CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider");

        paymentMethod.getClass();
        ContentValues values = new ContentValues();
        values.put("pta", payexFragment.pta);
        values.put("name", paymentMethod.name);
        values.put("registrationId", paymentMethod.reference);
        handler.startInsert(paymentMethod, uri, values);
    }

    @Override
    public final void onError(Throwable t) {
        PayexFragment.LOG.error("PayexAgreement completion failed!", t);
        fragment.showError(t);
    }

    public PayexAgreementCallback(PayexFragment fragment) {
        this.fragment = fragment;
    }
}
