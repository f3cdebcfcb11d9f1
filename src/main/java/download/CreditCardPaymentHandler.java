package download;

import app.callbacks.SwitchConsumer;
import app.order.CreditCardPaymentMethod;
import app.order.Order;
import app.order.OrderDetails;
import app.order.ProductOption;
import app.sales.SalesQueryFactory;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import payment.model.CardPaymentRequest;

/**
 * Payment step for an order paid with a registered credit card (AutoPay): once the server has
 * accepted the order, the card is charged through the sales API and the payment id goes to the
 * listener. A failure goes through SwitchConsumer (card payment failure), which turns a missing
 * card registration into a CreditCardException.
 */
public final class CreditCardPaymentHandler extends DownloadStep {
    public static final Logger LOG = LoggerFactory.getLogger(CreditCardPaymentHandler.class);

    public final SalesQueryFactory client;
    public final Order order;
    public final CompositeDisposable disposables;
    /** Completes when the card payment has gone through; ticket completion waits on it. */
    public final CompletableSubject paid = CompletableSubject.create();

    public CreditCardPaymentHandler(SalesQueryFactory client, OrderDownloader.DownloadCallback listener,
            ProductOption profile, Order order, CompositeDisposable disposables) {
        super(listener, profile);
        this.client = client;
        this.order = order;
        this.disposables = disposables;
    }

    @Override
    public Observable getObservable() {
        return paid.toObservable();
    }

    @Override
    public void onOrderReady(OrderDetails orderDetails) {
        final CreditCardPaymentMethod card = (CreditCardPaymentMethod) order.paymentMethod;
        final SwitchConsumer failure = new SwitchConsumer(3, this, card);
        // The profile's group and code are the sales API credentials, as for the order itself.
        disposables.add(client.api.createPayment(client.ptaShortName, Integer.toString(profile.id),
                        profile.group, profile.code,
                        new CardPaymentRequest(orderDetails.orderId, card.name, card.reference))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    paid.onComplete();
                    listener.onPaymentReference(response.getPaymentId());
                }, failure::accept));
    }

    /** Starts the step: the order is created first, and onOrderReady follows. */
    @Override
    public void dispose() {
        ((OrderDownloader.DownloadCallback) listener).createOrder();
    }
}
