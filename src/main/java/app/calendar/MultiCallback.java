/*
 * Bundles small callbacks for several libraries into one class, each holding two captured objects
 * that the invoked method casts to the types it needs. The field kind picks a branch inside get
 * and accept; every other callback method ignores it and is identified purely by which interface
 * method is called. The branches cover uploading persisted transport events, turning an error into
 * dialogs, storing a loaded configuration, loading an event batch with its metadata, stopping
 * location updates, showing prices, finishing an intent task and falling back to a fresh location
 * lookup.
 */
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
import config.MobileConfiguration;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import no.priteria.routeplanner.common.service.LocationService;
import com.google.android.gms.location.LocationCallback;
import no.ralmelin.android.activity.BusStopActivity;
import no.lornerix.android.R;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import app.cart.PriceListener;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.firebase.messaging.EnhancedIntentService;

import retrofit2.HttpException;

public final class MultiCallback implements ValueConsumer, Runner.Task, SQLiteEventStore.Function, Continuation, OnTokenCanceledListener, OnCompleteListener, PriceListener {
    public final int kind;

    /**
     * Their real types depend on the method called; a mismatch shows up as a ClassCastException at
     * the cast.
     */
    public final Object first;
    public final Object second;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        // Kind 0 loads a batch for the transport context, kind 1 records success for the given
        // events, and every other value logs each map entry as a dropped event.
        switch (kind) {
            case 0:
                return ((Uploader) first).eventStore.loadBatch((TransportContext) second);
            case 1:
                ((Uploader) first).eventStore.recordSuccess((Iterable) second);
                return null;
            default:
                Uploader store = (Uploader) first;
                Map<String, Integer> errors = (Map<String, Integer>) second;
                for (Map.Entry<String, Integer> entry : errors.entrySet()) {
                    // The map value is the dropped count and the key the last argument, so a map
                    // holding "a" mapped to 3 records one drop of 3 for "a".
                    store.clientHealthMetricsStore.recordLogEventDropped(entry.getValue().intValue(), LogEventDropped.Reason.INVALID_PAYLOD, entry.getKey());
                }
                return null;
        }
    }

    @Override
    public void accept(Object t) {
        // Kind 0 turns a Throwable into a dialog; any other kind stores the consumed value as the
        // configuration.
        switch (kind) {
            case 0: {
                PaymentCardCursorAdapter adapter = (PaymentCardCursorAdapter) first;
                Dialog progress = (ProgressDialog) second;
                Throwable error = (Throwable) t;
                // The progress dialog goes first so it never stays over an error dialog.
                progress.dismiss();
                ConfigManager configManager = adapter.preferences.session;
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    ErrorResponse response;
                    try (Reader reader = new StringReader(httpException.response().errorBody().string())) {
                        response = ErrorResponse.parse(reader);
                    } catch (IOException e) {
                        response = null;
                    }
                    // Only this error code yields a dialog; other HTTP errors, or a body that
                    // cannot be read, show nothing.
                    if (response != null && "INIT_TRANS_NOT_REVERSED".equals(response.code)) {
                        Context context = adapter.context;
                        String providerName = configManager.getDisplayName();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.status_delete_cc_failed, providerName));
                        builder.setMessage(context.getString(R.string.status_delete_cc_failed_description, providerName));
                        builder.setPositiveButton(R.string.ok, null);
                        builder.create().show();
                    }
                } else if (error instanceof IOException) {
                    Dialogs.createConnectionErrorDialog(adapter.context, configManager.getDisplayName(), null).show();
                } else {
                    Dialogs.createErrorDialog(adapter.context, error, null).show();
                }
                break;
            }
            default: {
                ConfigManager configManager = ((ConfigManager) first);
                // The manager is updated before the initializer is told, so both see the same
                // configuration.
                configManager.configuration = (MobileConfiguration) t;
                ((AppInitializer) second).onConfiguration(configManager.configuration);
                break;
            }
        }
    }

    @Override
    public Object apply(Object t) {
        SQLiteEventStore eventStore = (SQLiteEventStore) first;
        TransportContext query = (TransportContext) second;
        SQLiteDatabase db = (SQLiteDatabase) t;

        // Events of the query's own priority are loaded first, up to the batch size.
        List<PersistedEvent> result = eventStore.loadEvents(db, query, eventStore.config.getLoadBatchSize());
        for (Priority secondaryKind : Priority.values()) {
            if (secondaryKind == query.getPriority()) {
                continue;
            }

            // Recomputed on each pass: with a batch size of 200 and 150 events loaded, the next
            // priority may add up to 50, and once nothing is left the loop stops.
            int remainder = eventStore.config.getLoadBatchSize() - result.size();
            if (remainder <= 0) {
                break;
            }

            result.addAll(eventStore.loadEvents(db, query.withPriority(secondaryKind), remainder));
        }

        Map<Long, Set<SQLiteEventStore.Metadata>> metadata = new HashMap<>();

        // Builds one IN list over every loaded id, such as event_id IN (3,7,9), so all metadata
        // comes back in a single query.
        StringBuilder whereClause = new StringBuilder("event_id IN (");
        for (int i = 0; i < result.size(); ++i) {
            whereClause.append(result.get(i).getId());

            if (i < result.size() - 1) {
                whereClause.append(',');
            }
        }
        whereClause.append(')');

        SQLiteEventStore.tryWithCursor(db.query("event_metadata", new String[]{"event_id", "name", "value"}, whereClause.toString(), null, null, null, null),
                cursor -> {
                    while (cursor.moveToNext()) {
                        // Rows are grouped by event id into sets of name-value pairs.
                        metadata.computeIfAbsent(cursor.getLong(0), id -> new java.util.HashSet<>()).add(new SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                });

        ListIterator<PersistedEvent> it = result.listIterator();
        while (it.hasNext()) {
            PersistedEvent event = it.next();
            // Events without metadata are kept as they were.
            if (!metadata.containsKey(event.getId())) {
                continue;
            }

            EventInternal.Builder builder = event.getEvent().toBuilder();
            for (SQLiteEventStore.Metadata pair : metadata.get(event.getId())) {
                builder.addMetadata(pair.key, pair.value);
            }

            // Replacing through the iterator keeps the list order and each event's id and
            // transport context.
            it.set(PersistedEvent.create(event.getId(), event.getTransportContext(), builder.build()));
        }

        return result;
    }

    /**
     * Called when the cancellation token fires; stops the location updates for the captured
     * callback.
     */
    @Override
    public void onCanceled() {
        ((LocationService) first).removeLocationUpdates((LocationCallback) second);
    }

    @Override
    public void onPriceChanged(Price price) {
        // Both the amount and the VAT amount use the price's own currency format, with the VAT
        // text followed by a localized label.
        OrderSummaryFragment fragment = (OrderSummaryFragment) first;
        TextView vatView = (TextView) second;
        fragment.priceView.setText(price.currencyFormat.format(price.amount));
        vatView.setText(price.currencyFormat.format(price.vatAmount) + " " + fragment.getString(R.string.qrticket_price_vat));
    }

    /**
     * Finishes the captured intent whether the task succeeded or failed.
     */
    @Override
    public void onComplete(Task lookup) {
        ((EnhancedIntentService) first).finishTask((Intent) second);
    }

    @Override
    public Object then(Task lookup) {
        BusStopActivity activity = (BusStopActivity) first;
        Object provider = second;
        // Fall back to a fresh location request when the previous lookup gave no result
        if (!lookup.isSuccessful() || lookup.getResult() == null) {
            CancellationToken token = activity.cancellationSource.getToken();
            // The new request uses high accuracy and the activity's cancellation token, so
            // cancelling that source ends it.
            lookup = ((FusedLocationProviderClient) provider).getCurrentLocation(com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY, token);
        }
        // The caller receives either the original successful task or the new request.
        return lookup;
    }
}
