/*
 * Observer for saving a payment agreement: success does nothing beyond touching the order logger,
 * and failure logs an error and forwards it to crash reporting.
 */
package app.callbacks;

import no.ralmelin.android.activity.OrderActivity;

import io.reactivex.observers.DisposableSingleObserver;

public final class PaymentAgreementObserver extends DisposableSingleObserver<Object> {
    @Override
    public final void onSuccess(Object obj) {
        OrderActivity.LOG.getClass();
    }

    @Override
    public final void onError(Throwable e) {
        OrderActivity.LOG.error("Unable to save payment agreement");
        crashreporting.ErrorReporting.report(e);
    }
}
