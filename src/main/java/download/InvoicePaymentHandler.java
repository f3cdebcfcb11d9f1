package download;

import app.order.OrderDetails;
import app.order.ProductOption;
import io.reactivex.Observable;

/**
 * Payment step for an order paid by invoice: nothing is charged in the app, so once the server has
 * accepted the order its payment reference goes straight to the listener.
 */
public final class InvoicePaymentHandler extends DownloadStep {

    public InvoicePaymentHandler(OrderDownloader.DownloadCallback listener, ProductOption profile) {
        super(listener, profile);
    }

    @Override
    public Observable getObservable() {
        return Observable.empty();
    }

    @Override
    public void onOrderReady(OrderDetails orderDetails) {
        listener.onPaymentReference(orderDetails.paymentReference);
    }

    /** Starts the step: the order is created first, and onOrderReady follows. */
    @Override
    public void dispose() {
        ((OrderDownloader.DownloadCallback) listener).createOrder();
    }
}
