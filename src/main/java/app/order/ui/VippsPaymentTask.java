/*
 * Action that captures a payment through the sales API using the stored product, order reference
 * and callback URL, plus the transaction and order ids from the helper response. Once the capture
 * completes, it requests the invoice with the transaction id. The call runs on the io scheduler
 * and delivers on the main thread. The observer is kept in the fragment's stopDisposables.
 */
package app.order.ui;

import app.sales.SalesQueryFactory;

import no.ralmelin.android.purchase.PaymentFragment;
import no.ralmelin.android.purchase.payment.VippsHelper;

import vipps.model.VippsPaymentRequest;

/** Submits a Vipps payment and requests the invoice once it has completed */
public final class VippsPaymentTask implements app.functional.Action {
    public final PaymentFragment purchaseFragment;
    public final Integer productId;
    public final String productName;
    public final String orderReference;
    public final String callbackUrl;
    public final VippsHelper.VippsResponse vippsInfo;

    public VippsPaymentTask(
        PaymentFragment purchaseFragment,
        Integer productId,
        String productName,
        String orderReference,
        String callbackUrl,
        VippsHelper.VippsResponse vippsInfo) {
        this.purchaseFragment = purchaseFragment;
        this.productId = productId;
        this.productName = productName;
        this.orderReference = orderReference;
        this.callbackUrl = callbackUrl;
        this.vippsInfo = vippsInfo;
    }

    @Override public final void run() {
        PaymentFragment fragment = purchaseFragment;
        SalesQueryFactory paymentService = fragment.paymentService;
        // ptaShortName comes from the fragment's payment service; every other value comes from
        // this task.
        io.reactivex.Completable payment = paymentService.api
            .captureVippsPaymentV1(
                paymentService.ptaShortName,
                productId,
                productName,
                orderReference,
                new VippsPaymentRequest(callbackUrl, vippsInfo.transactionId, vippsInfo.orderId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.observers.DisposableCompletableObserver observer = new io.reactivex.observers.DisposableCompletableObserver() {
            @Override public void onError(Throwable t) {
                // A failed capture shows the shared payment-failed message, and no invoice is
                // requested.
                PaymentFragment.showPaymentFailed(fragment, t);
            }
            @Override public void onComplete() {
                // The invoice is requested with the transaction id, not with the order reference.
                fragment.requestInvoice(vippsInfo.transactionId);
            }
        };
        payment.subscribe(observer);
        fragment.stopDisposables.add(observer);
    }
}
