/*
 * Drives a ticket purchase from order creation through payment to ticket delivery, reporting
 * progress texts, the final order id and errors to one StatusSubscriber.
 * DownloadCallback.createOrder sends the order, and OrderSubscriber stores the created details in
 * orderInfo and passes them to the current DownloadStep. That step's payment reference then
 * reaches TransactionCallback, which saves it on the ticket row, or TicketCallback, which
 * downloads the ticket image through TicketSubscriber. Both success paths resubmit the order via
 * refreshTicket and then report the order id. Failures go through handleError, which maps HTTP
 * status codes to ticket row updates or deletions whose integer tokens tell OrderQueryHandler
 * which error to report.
 */
package download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import app.RoutePlannerApplication;
import app.api.ApiClient;
import app.calendar.ProductCursorAdapter;
import app.calendar.TicketOrderRequest;
import app.calendar.PaymentCardCursorAdapter;
import app.calendar.ProductGroupLoadFunction;
import app.calendar.PtaRepository;
import app.calendar.TicketCursorAdapter;
import app.callbacks.SwitchingHandler;
import app.database.AppSettings;
import app.database.OrderRepository;
import app.database.QueryHandler;
import ca.Callback;
import app.order.CreditCardPaymentMethod;
import app.order.ErrorResponse;
import app.order.Order;
import app.order.OrderDetails;
import app.order.PaymentMethod;
import app.order.ProductGroup;
import app.order.ProductOption;
import app.order.Ticket;
import app.order.TicketBase;
import app.order.TransportAuthority;
import app.payment.PaymentMethodType;
import app.sales.SalesQueryFactory;

import lazy.Singletons;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import no.ralmelin.android.activity.OrderActivity;
import no.ralmelin.android.exception.ResponseStatusException;
import no.ralmelin.android.exception.payment.DataSetPaymentException;
import no.ralmelin.android.exception.payment.MissingAgreementException;
import no.ralmelin.android.exception.payment.PaymentCanceledException;
import no.ralmelin.android.exception.payment.PaymentFailedException;
import no.ralmelin.android.exception.payment.SMSPaymentFailedException;
import no.ralmelin.android.exception.payment.SalesCalendarExpiredException;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;

/**
 * Holds the state of one purchase: the order, its created details, the active step and the
 * environment, all shared by the inner callbacks below.
 */
public final class OrderDownloader
{
    /**
     * The String success value is the order id, and progress values are localized status texts.
     */
    public abstract static class StatusSubscriber extends Callback<String, String>
    {
    }

    /**
     * Listener that a DownloadStep reports payment results to. As an inner class it reads the
     * enclosing downloader's step and state, and subclasses decide what happens with the payment
     * reference.
     */
    public abstract class DownloadCallback implements PaymentListener
    {
        public final void onError(Throwable throwable) {
            Throwable error = throwable;
            OrderDownloader orderDownloader = OrderDownloader.this;
            // Only while the current step is a CreditCardPaymentHandler is a NOT_FOUND response
            // whose message starts with "PaymentAgreement" rewrapped as MissingAgreementException,
            // the type handleError's 404 branch looks for before deleting the stored card; other
            // errors pass through unchanged.
            if ((orderDownloader.step instanceof CreditCardPaymentHandler) && (error instanceof ResponseStatusException)) {
                ResponseStatusException e = (ResponseStatusException) error;
                if (e.errorResponse != null) {
                    ErrorResponse errorResponse = e.errorResponse;
                    if ("NOT_FOUND".equals(errorResponse.code)) {
                        String message = errorResponse.message;
                        if (message != null && message.startsWith("PaymentAgreement")) {
                            log.getClass();
                            error = new MissingAgreementException(e);
                        }
                    }
                }
            }
            handleError(orderDownloader, error);
        }

        /**
         * Starts the purchase; environment, order, referenceId and purchase must already be set. A
         * fresh OrderSubscriber receives the result, so success stores orderInfo and advances the
         * step.
         */
        public final void createOrder() {
            OrderDownloader orderDownloader = OrderDownloader.this;
            log.getClass();
            TicketCursorAdapter ticketCursorAdapter = orderDownloader.environment;
            Order order = orderDownloader.order;
            String referenceId = orderDownloader.referenceId;
            TransportAuthority pta = orderDownloader.purchase;
            String ptaId = pta.id;
            OrderSubscriber orderSubscriber = orderDownloader.new OrderSubscriber();
            ProductOption profile = ticketCursorAdapter.listener.getProfile();
            // A missing profile goes through the same OrderSubscriber.onError path as a failed
            // request, which forwards the NullPointerException to statusSink because it is not a
            // ResponseStatusException.
            if (profile == null) {
                orderSubscriber.onError(new NullPointerException("MobileProfile was null"));
            } else {
                PtaRepository paymentMethods = PtaRepository.getInstance();
                Single<Integer> single = Single.just(4);
                ProductGroupLoadFunction productGroupLoadFunction = new ProductGroupLoadFunction(paymentMethods);
                // The load runs on the Singletons.tertiary scheduler, and TicketOrderRequest
                // receives the loaded value on the Android main thread.
                single.map(productGroupLoadFunction)
                        .subscribeOn(Singletons.tertiary)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TicketOrderRequest(ticketCursorAdapter, orderSubscriber, order, referenceId, profile, ptaId));
            }
        }
    }

    /**
     * Listener for steps that end with a transaction reference. The reference is saved on the
     * order's ticket row, and the purchase completes without an image download here.
     */
    public final class TransactionCallback extends DownloadCallback
    {
        @Override // download.PaymentListener
        public final void onPaymentReference(String paymentReference) {
            String reference = paymentReference;
            // A null reference becomes an error through DownloadCallback.onError and handleError,
            // which forwards it to statusSink unchanged.
            if (reference == null) {
                onError(new NullPointerException("Payment data was null"));
                return;
            }
            ContentValues values = new ContentValues();
            values.put("transactionReferenceId", reference);
            // Success is reported from the update's completion callback, so refreshTicket and the
            // order id report run only once the row has been written.
            QueryHandler queryHandler = new QueryHandler(OrderDownloader.this.activity.getContentResolver()) {
                @Override // app.database.QueryHandler
                public final void onUpdateComplete(int token, Object cookie) {
                    OrderDownloader.refreshTicket(OrderDownloader.this);
                    OrderDownloader orderDownloader = OrderDownloader.this;
                    orderDownloader.statusSink.onSuccess(orderDownloader.orderInfo.orderId);
                }
            };
            OrderDownloader orderDownloader = OrderDownloader.this;
            String orderId = orderDownloader.orderInfo.orderId;
            RoutePlannerApplication.instance.initModules();
            queryHandler.startUpdate(0, null, Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"), values, new String[] {orderId});
        }
    }

    /**
     * Listener for steps after which the ticket itself must be fetched. orderInfo is passed on
     * cast to Ticket.TicketDetails, so it must be that type.
     */
    public final class TicketCallback extends DownloadCallback
    {
        @Override // download.PaymentListener
        public final void onPaymentReference(String paymentReference) {
            OrderDownloader orderDownloader = OrderDownloader.this;
            log.getClass();
            // Premium SMS payments show the waiting-for-payment text and other methods show the
            // ticket-loading text. The same flag is passed as the last argument of
            // downloadTicketImage.
            boolean premiumSms = orderDownloader.orderInfo.paymentMethodId == PaymentMethodType.PREMIUM_SMS.id;
            if (premiumSms) {
                StatusSubscriber statusSubscriber = orderDownloader.statusSink;
                Context context = orderDownloader.activity;
                statusSubscriber.onProgress(context.getString(R.string.status_waiting_for_payment));
            } else {
                orderDownloader.statusSink.onProgress(orderDownloader.activity.getString(R.string.status_loading_ticket));
            }
            OrderDetails orderDetails = orderDownloader.orderInfo;
            int paymentMethodId = orderDetails.paymentMethodId;
            TicketCursorAdapter ticketCursorAdapter = orderDownloader.environment;
            TicketSubscriber ticketSubscriber = orderDownloader.new TicketSubscriber();
            Context adapterContext = ticketCursorAdapter.context;
            // The image is requested at the qr_code_display_size dimension in pixels.
            // UpdateTicketTask is given ticketSubscriber, so the download outcome ends in
            // TicketSubscriber.
            ticketCursorAdapter.ticketRepository.downloadTicketImage((Ticket.TicketDetails) orderDetails, adapterContext.getResources().getDimensionPixelSize(R.dimen.qr_code_display_size), (Callback) new TicketCursorAdapter.UpdateTicketTask<>(adapterContext, ticketCursorAdapter.pta, ticketSubscriber, orderDetails), ApiClient.RetryDelayPolicy.TICKET_DOWNLOAD_RETRY_DELAY, 1, premiumSms);
        }
    }

    /**
     * Receives the downloaded ticket. On success it waits for the current step's observable to
     * finish before completing the purchase.
     */
    public final class TicketSubscriber extends Callback<TicketBase, String>
    {
        @Override // app.information.Callback
        public final void onSuccess(TicketBase ticketBase) {
            TicketBase ticket = ticketBase;
            // A null result is turned into an error through this subscriber's own onError, and so
            // through handleError.
            if (ticket == null) {
                onError(new NullPointerException("Result was null"));
                return;
            }
            OrderDownloader orderDownloader = OrderDownloader.this;
            orderDownloader.log.getClass();
            // Only completion or error of the step's observable matters. On completion,
            // DownloadTask kind 0 resubmits the order and reports the ticket's order id. Errors go
            // to SwitchingHandler with statusSink, and the shared CompositeDisposable lets its
            // owner cancel the wait.
            Observable observable = orderDownloader.step.getObservable();
            Disposable subscription = observable.ignoreElements().subscribe(new DownloadTask(
                    this,
                    ticket,
                    0
            )::run, new SwitchingHandler(5, orderDownloader.statusSink));
            // ignoreElements().subscribe above already subscribed to the step's observable.
            orderDownloader.disposables.add(subscription);
        }

        @Override // app.information.Callback
        public final void onProgress(String data) {
            String status = data;
            OrderDownloader orderDownloader = OrderDownloader.this;
            // Only the SMS retry-delay marker yields a status update, which joins the
            // waiting-for-payment and long loading texts; any other progress value is ignored.
            if (ApiClient.SMS_RETRY_DELAY_KEY.equals(status)) {
                StatusSubscriber statusSubscriber = orderDownloader.statusSink;
                Context context = orderDownloader.activity;
                StringBuilder builder = new StringBuilder();
                builder.append(context.getString(R.string.status_waiting_for_payment));
                builder.append(context.getString(R.string.status_loading_ticket_long));
                statusSubscriber.onProgress(builder.toString());
            }
        }

        @Override // app.information.Callback
        public final void onError(Throwable error) {
            OrderDownloader.this.log.error("Ticket download failed", error);
            OrderDownloader orderDownloader = OrderDownloader.this;
            handleError(orderDownloader, error);
        }

        /**
         * Lets DownloadTask, which holds only this subscriber, reach the enclosing downloader.
         */
        final OrderDownloader getDownloader() {
            return OrderDownloader.this;
        }
    }

    public final class OrderSubscriber extends Callback<OrderDetails, String>
    {
        @Override // app.information.Callback
        public final void onSuccess(OrderDetails orderDetails) {
            OrderDetails details = orderDetails;
            OrderDownloader orderDownloader = OrderDownloader.this;
            orderDownloader.log.getClass();
            // orderInfo must be stored before onOrderReady, because the payment reference
            // callbacks that follow read its orderId and paymentMethodId.
            orderDownloader.orderInfo = details;
            orderDownloader.step.onOrderReady(details);
        }

        @Override // app.information.Callback
        public final void onProgress(String data) {
            OrderDownloader orderDownloader = OrderDownloader.this;
            // Every progress event shows the same sending-order text; the data value is not used.
            orderDownloader.statusSink.onProgress(orderDownloader.activity.getString(R.string.status_sending_order));
        }

        @Override // app.information.Callback
        public final void onError(Throwable error) {
            OrderDownloader.this.log.error("Create order failed", error);
            // Unlike handleError, this path never touches ticket rows; only 403 and a 400 with
            // INVALID_ORDER get their own exception types.
            boolean hasErrorResponse = error instanceof ResponseStatusException;
            if (!hasErrorResponse) {
                OrderDownloader.this.statusSink.onError(error);
                return;
            }
            ResponseStatusException responseStatusException = (ResponseStatusException) error;
            ErrorResponse errorResponse = responseStatusException.errorResponse;
            int statusCode = responseStatusException.statusCode;
            int forbidden = 403;
            // On 403 the product group table is deleted with token 4, whose completion resets the
            // AppSettings state. The DataSetPaymentException is reported at once, without waiting
            // for the delete.
            if (statusCode == forbidden) {
                ContentResolver cr = OrderDownloader.this.activity.getContentResolver();
                AppSettings appSettings = OrderDownloader.this.repository;
                QueryHandler queryHandler = new OrderQueryHandler(cr, OrderDownloader.this.statusSink, appSettings);
                RoutePlannerApplication.instance.initModules();
                queryHandler.startDelete(4, null, ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider"), null, null);
                OrderDownloader.this.statusSink.onError(new DataSetPaymentException(responseStatusException));
                return;
            }
            int badRequest = 400;
            // A 400 with code INVALID_ORDER becomes SalesCalendarExpiredException carrying the
            // order's id; a 400 with any other code falls through to the plain forward below.
            if (statusCode == badRequest && "INVALID_ORDER".equals(errorResponse.code)) {
                StatusSubscriber statusSubscriber = OrderDownloader.this.statusSink;
                Order order = OrderDownloader.this.order;
                statusSubscriber.onError(new SalesCalendarExpiredException(responseStatusException, order.orderId));
                return;
            }
            OrderDownloader.this.statusSink.onError(error);
        }
    }

    /**
     * Completes the asynchronous provider queries started in this class. The integer token names
     * the operation that finished, and the cookie carries what it needs to report its outcome.
     */
    public static final class OrderQueryHandler extends QueryHandler
    {
        public final AppSettings repository;
        public final StatusSubscriber statusSink;

        public OrderQueryHandler(ContentResolver resolver, StatusSubscriber statusSubscriber, AppSettings appSettings) {
            super(resolver);
            this.statusSink = statusSubscriber;
            this.repository = appSettings;
        }

        @Override // app.database.QueryHandler
        public final void onDeleteComplete(int token, Object cookie) {
                // Token 3 comes from failPayment with the cause as cookie. A cause becomes
                // PaymentFailedException with its message and HTTP status, so it must be a
                // ResponseStatusException, and a null cookie is reported as a cancellation. Token
                // 4 comes from the 403 order-creation path.
                if (token == 3) {
                    log.getClass();
                    Exception error = (Exception) cookie;
                    if (error != null) {
                        statusSink.onError(new PaymentFailedException(
                                error.getMessage(),
                                ((ResponseStatusException) error).statusCode
                        ));
                    } else {
                        statusSink.onError(new PaymentCanceledException());
                    }
                } else if (token == 4) {
                    repository.resetState();
                    log.getClass();
                }
        }

        @Override // app.database.QueryHandler
        public final void onUpdateComplete(int token, Object cookie) {
            // Token 1 comes from handleError's 402 case and reports SMSPaymentFailedException once
            // the ticket is marked NOT_DOWNLOADED. Token 2 comes from updateStatus and reports
            // nothing, since handleError already sends that error.
            if (token == 1) {
                SMSPaymentFailedException failure = new SMSPaymentFailedException((ResponseStatusException) cookie);
                statusSink.onError(failure);
            } else if (token == 2) {
                log.getClass();
            }
        }
    }

    public static final Logger log;
    public final Activity activity;
    public final CompositeDisposable disposables;
    /**
     * Supplies the profile, context and ticket repository used by createOrder and TicketCallback;
     * the constructor does not set it.
     */
    public TicketCursorAdapter environment;
    public String referenceId;
    public final OrderRepository ticketLoader;
    /**
     * The order being bought; createOrder sends it, and refreshTicket does nothing while it is
     * null.
     */
    public Order order;
    /**
     * Null until OrderSubscriber.onSuccess stores the created order; handleError and failPayment
     * check for that.
     */
    public OrderDetails orderInfo;
    public final TransportAuthority purchase;
    public final ProductOption profile;
    /**
     * Current payment stage, which OrderSubscriber, TicketSubscriber and DownloadCallback.onError
     * read, so it must be set before createOrder.
     */
    public DownloadStep step;
    public final SalesQueryFactory client;
    public final StatusSubscriber statusSink;
    public final AppSettings repository;

    /**
     * Only the collaborators are set here; environment, referenceId, order, orderInfo and step
     * start out null.
     */
    public OrderDownloader(
            Activity activity,
            AppSettings repository,
            SalesQueryFactory client,
            TransportAuthority purchase,
            ProductOption profile,
            StatusSubscriber statusSink,
            OrderRepository ticketLoader,
            CompositeDisposable disposables
    ) {
        this.activity = activity;
        this.repository = repository;
        this.client = client;
        this.purchase = purchase;
        this.profile = profile;
        this.statusSink = statusSink;
        this.ticketLoader = ticketLoader;
        this.disposables = disposables;
    }

    /**
     * Static, and called from both success paths, TransactionCallback's update completion and
     * DownloadTask kind 0. It resubmits the current order stamped with TrustedTime's current time.
     */
    public static void refreshTicket(OrderDownloader orderDownloader) {
        orderDownloader.log.getClass();
        OrderRepository ticketLoader = orderDownloader.ticketLoader;
        Order order = orderDownloader.order;
        if (order != null) {
            DateTime now = TrustedTime.now();
            ProductCursorAdapter.Companion.submitOrder(ticketLoader, order, now);
        }
    }

    /**
     * Routes a failure by HTTP status; anything that is not a ResponseStatusException goes
     * straight to statusSink. Each case either reports at once or starts a provider query whose
     * completion in OrderQueryHandler reports the error.
     */
    public static void handleError(OrderDownloader orderDownloader, Throwable throwable) {
        orderDownloader.log.getClass();
        boolean hasErrorResponse = throwable instanceof ResponseStatusException;
        if (!hasErrorResponse) {
            orderDownloader.statusSink.onError(throwable);
            return;
        }

        ResponseStatusException responseStatusException = (ResponseStatusException) throwable;
        switch (responseStatusException.statusCode) {
            // Both 400 and 403 go through failPayment and differ only in the logged reason.
            case 400:
                orderDownloader.log.warn("Purchase failed due to 'Generic Payment Error'", throwable);
                orderDownloader.failPayment("Generic Payment Error", throwable);
                return;
            case 402:
                orderDownloader.log.warn("Download failed due to 'Payment not initiated'", throwable);
                // For 402 the ticket is marked NOT_DOWNLOADED with token 1 and the exception as
                // cookie, so the error is reported when the update completes. While orderInfo is
                // null, nothing is updated and no error reaches statusSink.
                if (orderDownloader.orderInfo != null) {
                    ContentValues values = new ContentValues();
                    values.put("status", Ticket.TicketStatus.NOT_DOWNLOADED.name());
                    ContentResolver resolver = orderDownloader.activity.getContentResolver();
                    StatusSubscriber statusSubscriber = orderDownloader.statusSink;
                    AppSettings appSettings = orderDownloader.repository;
                    QueryHandler queryHandler = new OrderQueryHandler(resolver, statusSubscriber, appSettings);
                    RoutePlannerApplication.instance.initModules();
                    queryHandler.startUpdate(1, responseStatusException, Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"), values, new String[] {orderDownloader.orderInfo.orderId});
                    break;
                }
                break;
            case 410:
                orderDownloader.log.warn("Download failed due to 'Already Downloaded'", throwable);
                // updateStatus reads orderInfo.orderId, so this case and the expired case need
                // order details to exist.
                orderDownloader.updateStatus(Ticket.TicketStatus.ALREADY_DOWNLOADED);
                orderDownloader.statusSink.onError(throwable);
                return;
            case 404:
                // A 404 that is a MissingAgreementException on a credit-card order deletes the
                // stored card and reports the error without changing the ticket; any other 404
                // marks the ticket EXPIRED.
                if (throwable instanceof MissingAgreementException) {
                    Order order = orderDownloader.order;
                    if (order != null && order.paymentMethod != null) {
                        PaymentMethod paymentMethod = order.paymentMethod;
                        if (paymentMethod instanceof CreditCardPaymentMethod) {
                            PaymentCardCursorAdapter.deletePaymentCard(orderDownloader.activity, (CreditCardPaymentMethod) paymentMethod);
                            orderDownloader.statusSink.onError(throwable);
                            return;
                        }
                    }
                }
                orderDownloader.updateStatus(Ticket.TicketStatus.EXPIRED);
                orderDownloader.log.warn("Download failed due to 'Order Expired'", throwable);
                orderDownloader.statusSink.onError(throwable);
                return;
            case 403:
                orderDownloader.log.warn("Download failed due to 'Payment Rejected'", throwable);
                orderDownloader.failPayment("Payment Rejected", throwable);
                return;
            default:
                Logger logger = orderDownloader.log;
                logger.error("Download failed due to {}", throwable.getMessage(), throwable);
                orderDownloader.statusSink.onError(throwable);
                return;
        }
    }

    /**
     * With order details present, the order's ticket rows are deleted under token 3 with the cause
     * as cookie, and OrderQueryHandler reports PaymentFailedException after the delete; without
     * them it is reported at once. Either way cause must be a ResponseStatusException, as both
     * calls in handleError pass.
     */
    public final void failPayment(String reason, Throwable cause) {
        this.log.getClass();
        OrderDetails orderDetails = this.orderInfo;
        if (orderDetails != null) {
            String orderId = orderDetails.orderId;
            QueryHandler queryHandler = new OrderQueryHandler(this.activity.getContentResolver(), this.statusSink, this.repository);
            RoutePlannerApplication.instance.initModules();
            queryHandler.startDelete(3, cause, Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"), "orderId=?", new String[]{orderId});
            this.log.warn("Payment failed. {}", reason);
            return;
        }
        ResponseStatusException ex = (ResponseStatusException) cause;
        this.statusSink.onError(new PaymentFailedException(cause.getMessage(), ex.statusCode));
    }

    /**
     * Writes the status name to the ticket row of orderInfo.orderId under token 2, whose
     * completion only logs; orderInfo must be non-null.
     */
    public final void updateStatus(Ticket.TicketStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        String orderId = this.orderInfo.orderId;
        QueryHandler queryHandler = new OrderQueryHandler(this.activity.getContentResolver(), this.statusSink, this.repository);
        RoutePlannerApplication.instance.initModules();
        queryHandler.startUpdate(2, orderId, Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"), values, new String[]{orderId});
        String statusName = status.name();
        this.log.warn("Download failed: {} {}", orderId, statusName);
    }

    static {
        log = LoggerFactory.getLogger(OrderDownloader.class);
    }
}
