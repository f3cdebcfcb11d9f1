/*
 * Abstract payment stage of an order download: holds the listener for payment results and the
 * product option, exposes an observable, reacts to created order details and can be disposed.
 */
package download;

import app.order.OrderDetails;
import app.order.ProductOption;

import io.reactivex.Observable;

public abstract class DownloadStep
{
    public final PaymentListener listener;
    public final ProductOption profile;

    public abstract Observable getObservable();

    public DownloadStep(OrderDownloader.DownloadCallback listener, ProductOption profile) {
        this.listener = listener;
        this.profile = profile;
    }

    public abstract void onOrderReady(OrderDetails orderDetails);

    public abstract void dispose();
}
