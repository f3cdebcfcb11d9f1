package app.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.concurrent.Runner;
import app.dialogs.Dialogs;
import app.functional.ValueConsumer;
import app.order.ErrorResponse;
import app.order.Price;
import app.payment2.OrderSummaryFragment;
import app.pinch.AppInitializer;
import app.sales.ConfigManager;
import app.ticket.type.Configuration;
import delivery.Kind;
import functions.Callback;
import location.LocationClient;
import metrics.Errors;
import no.priteria.routeplanner.common.service.LocationService;
import no.priteria.routeplanner.common.service.LocationServiceKt;
import no.priteria.routeplanner.common.service.LocationServiceKt$observeLocation$locationCallback$1;
import no.ralmelin.android.activity.BusStopActivity;
import no.lornerix.android.R;
import persistence.Event;
import persistence.EventRow;
import persistence.EventStore;
import pricing.PriceListener;
import scheduling.Store;
import services.Provider;
import tasks.Handler;
import tasks.Lookup;
import tasks.Resolver;
import tasks.Stoppable;
import tasks.Token;
import transport.Metadata;
import transport.Query;

import retrofit2.HttpException;

/**
 * One class serves several interfaces, and the meaning of first and second depends on which
 * interface method is called and, for some methods, on kind.
 */
public final class MultiCallback implements ValueConsumer, Runner.Task, EventStore.DatabaseFunction, Resolver, Stoppable, Handler, PriceListener {
    public final int kind;

    public final Object first;
    public final Object second;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        // Kind 0 loads, kind 1 inserts, and any other kind records each map entry as an
        // invalid-payload error, using the value as the count.
        switch (kind) {
            case 0:
                return ((Store) first).delegate.load((Query) second);
            case 1:
                ((Store) first).delegate.insertAll((Iterable) second);
                return null;
            default:
                Store store = (Store) first;
                Map<String, Integer> errors = (Map<String, Integer>) second;
                for (Map.Entry<String, Integer> entry : errors.entrySet()) {
                    store.errors.record(entry.getValue().intValue(), Errors.Code.INVALID_PAYLOD, entry.getKey());
                }
                return null;
        }
    }

    @Override
    public void accept(Object t) {
        switch (kind) {
            case 0: {
                PaymentCardCursorAdapter adapter = (PaymentCardCursorAdapter) first;
                Dialog progress = (ProgressDialog) second;
                Throwable error = (Throwable) t;
                progress.dismiss();
                ConfigManager configManager = adapter.calendarSettings;
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    ErrorResponse response;
                    try (Reader reader = new StringReader(httpException.g)) {
                        response = ErrorResponse.parse(reader);
                    } catch (IOException e) {
                        response = null;
                    }
                    // Only this specific server error code gets a dedicated dialog; other HTTP
                    // errors, and bodies that fail to parse, are dismissed silently.
                    if (response != null && "INIT_TRANS_NOT_REVERSED".equals(response.code)) {
                        Context context = adapter.context;
                        String providerName = configManager.getProviderName();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.status_delete_cc_failed, providerName));
                        builder.setMessage(context.getString(R.string.status_delete_cc_failed_description, providerName));
                        builder.setPositiveButton(R.string.ok, null);
                        builder.create().show();
                    }
                } else if (error instanceof IOException) {
                    Dialogs.createConnectionErrorDialog(adapter.context, configManager.getProviderName(), null).show();
                } else {
                    Dialogs.createErrorDialog(adapter.context, error, null).show();
                }
                break;
            }
            // Any kind other than 0 stores the received configuration before passing it on, so
            // onConfiguration sees the stored value.
            default: {
                ConfigManager configManager = ((ConfigManager) first);
                configManager.configuration = (Configuration) t;
                ((AppInitializer) second).onConfiguration(configManager.configuration);
                break;
            }
        }
    }

    @Override
    public Object apply(Object t) {
        EventStore eventStore = (EventStore) first;
        Query query = (Query) second;
        SQLiteDatabase db = (SQLiteDatabase) t;

        // The primary kind's events fill the page first. The other kinds then top it up only up to
        // paging.getLimit() in total, e.g. a limit of 50 with 30 primary rows leaves 20 for the
        // rest.
        List<EventRow> result = eventStore.queryEvents(db, query, eventStore.paging.getLimit());
        for (Kind secondaryKind : Kind.values()) {
            if (secondaryKind == query.getKind()) {
                continue;
            }

            int remainder = eventStore.paging.getLimit() - result.size();
            if (remainder <= 0) {
                break;
            }

            result.addAll(eventStore.queryEvents(db, query.withKind(secondaryKind), remainder));
        }

        Map<Long, Set<EventStore.Pair>> metadata = new HashMap<>();

        // Builds "event_id IN (1,2,3)" from numeric ids. An empty result produces "IN ()".
        StringBuilder whereClause = new StringBuilder("event_id IN (");
        for (int i = 0; i < result.size(); ++i) {
            whereClause.append(result.get(i).getEventId());

            if (i < result.size() - 1) {
                whereClause.append(',');
            }
        }
        whereClause.append(')');

        EventStore.forEachRow(db.query("event_metadata", new String[]{"event_id", "name", "value"}, whereClause.toString(), null, null, null, null),
                new Callback(7, metadata));

        ListIterator<EventRow> it = result.listIterator();
        while (it.hasNext()) {
            EventRow event = it.next();
            if (!metadata.containsKey(event.getEventId())) {
                continue;
            }

            Metadata.Builder builder = event.getMetadata().toBuilder();
            for (EventStore.Pair pair : metadata.get(event.getEventId())) {
                builder.add(pair.key, pair.value);
            }

            // Events that have stored metadata are replaced in place with a copy that has the
            // extra pairs merged in; the others are left unchanged.
            it.set(new Event(event.getEventId(), event.getQuery(), builder.build()));
        }

        return result;
    }

    @Override
    public void onStop() {
        LocationServiceKt.stopLocationUpdates((LocationService) first, (LocationServiceKt$observeLocation$locationCallback$1) second);
    }

    @Override
    public void onPriceChanged(Price price) {
        OrderSummaryFragment fragment = (OrderSummaryFragment) first;
        TextView vatView = (TextView) second;
        fragment.priceView.setText(price.formatter.format(price.total));
        vatView.setText(price.formatter.format(price.vat) + " " + fragment.getString(R.string.qrticket_price_vat));
    }

    @Override
    public void onIntent(Lookup lookup) {
        com.google.firebase.messaging.i_2.a((com.google.firebase.messaging.i_2) first, (Intent) second, lookup);
    }

    @Override
    public Object resolve(Lookup lookup) {
        BusStopActivity activity = (BusStopActivity) first;
        Provider provider = (Provider) second;
        // Fall back to a fresh location request when the previous lookup gave no result
        if (!lookup.isSuccessful() || lookup.getResult() == null) {
            Token token = activity.cancellationSource.token;
            lookup = ((LocationClient) provider).requestLocation(token);
        }
        return lookup;
    }
}
