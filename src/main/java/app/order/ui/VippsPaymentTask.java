package app.order.ui;

import app.sales.SalesQueryFactory;

import no.ralmelin.android.purchase.PaymentFragment;
import no.ralmelin.android.purchase.payment.VippsHelper;

import vipps.request.VippsPaymentRequest;

/** Submits a Vipps payment and requests the invoice once it has completed */
public final class VippsPaymentTask implements i7.a_2 {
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

    /**
     * The Vipps transaction id is used as the invoice token once the payment completes.
     */
    @Override public final void run() {
        PaymentFragment fragment = purchaseFragment;
        SalesQueryFactory paymentService = fragment.paymentService;
        f7.b_2 payment = paymentService.api
            .makePayment(
                paymentService.deviceId,
                productId,
                productName,
                orderReference,
                new VippsPaymentRequest(callbackUrl, vippsInfo.transactionId, vippsInfo.orderId))
            .l(b8.a_2.c)
            .h(g7.a_2.a());
        y7.a_2 observer = new y7.a_2() {
            @Override public void onError(Throwable t) {
                PaymentFragment.showPaymentFailed(fragment, t);
            }
            @Override public void a() {
                fragment.requestInvoice(vippsInfo.transactionId);
            }
        };
        payment.c(observer);
        // Adding the observer to stopDisposables ties the payment call to the fragment's started
        // state.
        fragment.stopDisposables.b(observer);
    }
}
