/*
 * An RxJava single observer that turns a fetched TransportAuthority into a ticket order request.
 * On error, or on a null result, it passes the failure straight to the stored callback. On success
 * it serializes the order to JSON, picks an order endpoint from the order's product medium and
 * validity type, and adds credential headers and a feature query. It then sends the request
 * asynchronously, with an InsertTicketTask built from the adapter's context, the token and the
 * callback receiving the result.
 */
package app.calendar;

import app.api.ApiClient;
import app.api.RequestParams;

import ca.Callback;

import app.order.Order;
import app.order.ProductOption;
import app.order.Ticket;
import app.order.TransportAuthority;

import download.OrderDownloader;

import org.json.JSONException;

public final class TicketOrderRequest extends io.reactivex.observers.DisposableSingleObserver<Object> {

    public final String token;
    public final Callback callback;
    public final Order pta;
    public final String json;
    public final ProductOption credentials;

    public final TicketCursorAdapter orderService;

    /**
     * The order subscriber is kept as the Callback; errors go to it directly, and it is also
     * handed to the insert task.
     */
    public TicketOrderRequest(TicketCursorAdapter o, OrderDownloader.OrderSubscriber orderSubscriber,
                              Order pta,
                              String j, ProductOption credentials, String token) {

        this.orderService = o;
        this.callback = orderSubscriber;
        this.pta = pta;
        this.json = j;
        this.credentials = credentials;
        this.token = token;
    }

    @Override
    public final void onError(Throwable t) {

        this.callback.onError(t);
    }

    @Override
    public final void onSuccess(Object result) {

        TransportAuthority transportAuthority = (TransportAuthority) result;

        Callback callback = this.callback;

        if (transportAuthority == null) {

            // A null authority is reported through the callback instead of being thrown from this
            // observer.
            callback.onError(new NullPointerException("Pta was null"));

        } else {

            Ticket.TicketDetails.TicketDetailsReader ticketDetailsReader =
                    new Ticket.TicketDetails.TicketDetailsReader(transportAuthority, pta);

            ApiClient productService = orderService.ticketRepository;
            Order pta = this.pta;
            String json = this.json;
            ProductOption credentials = this.credentials;

            TicketCursorAdapter.InsertTicketTask insertTicketTask =
                    new TicketCursorAdapter.InsertTicketTask(this.orderService.context, this.token, callback);

            org.slf4j.Logger loggerOrderService = ApiClient.LOG;
            productService.getClass();

            // Both ids are unboxed in the comparisons below, so they must be non-null.
            Integer idProductMedium = pta.productMedium.id;
            Integer idProduct = pta.validityType;

            String requestJson;

            try {

                requestJson = pta.toJson(json);

            } catch (JSONException e) {

                loggerOrderService.error("Hardcoded JSON fail", e);
                // A JSON failure is logged and reported through the insert task, and the method
                // returns before any request is built or sent.
                insertTicketTask.onError(e);
                return;
            }

            loggerOrderService.getClass();

            RequestParams req;

            // The medium check wins over the validity check. Traced: medium 103 with validity 17
            // goes to desfireTravelCardPurseOrders. Medium 103 with validity 14 goes to
            // desfireTravelCardOrders. Any other medium with 14 goes to periodicTicketOrders, and
            // everything else goes to singleTicketOrders.
            if (idProductMedium == 103) {

                if (idProduct == 17) {

                    req = productService.newGetRequest(transportAuthority.id + "/desfireTravelCardPurseOrders", null);

                } else {

                    req = productService.newGetRequest(transportAuthority.id + "/desfireTravelCardOrders", null);
                }

            } else if (idProduct == 14) {

                req = productService.newGetRequest(transportAuthority.id + "/periodicTicketOrders", null);

            } else {

                req = productService.newGetRequest(transportAuthority.id + "/singleTicketOrders", null);
            }

            // The two headers carry the group and code fields of the credentials option.
            req.addHeader("X-Fara-Username", credentials.group);
            req.addHeader("X-Fara-Pwd", credentials.code);

            // The feature list is appended directly after the endpoint path built above.
            req.url += "?features=AUTO_INCLUDE,SALE_CALENDAR,GROUP_DISCOUNT,TIME_DIFFERENTIATED_PRICING";

            req.body = requestJson;

            // The response is parsed by a TimeSyncParser that wraps the details reader and the
            // client session, and the outcome goes to the insert task.
            productService.executeAsync(req, insertTicketTask,
                    new ApiClient.TimeSyncParser(ticketDetailsReader, productService.session), 1, 0);
        }
    }
}
