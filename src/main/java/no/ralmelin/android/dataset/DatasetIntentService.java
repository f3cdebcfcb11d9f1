/*
 * Background worker that downloads the dataset named by the intent action, handling one intent at
 * a time, and stores the dataset version only after that download succeeds. onStartCommand pushes
 * each action onto the shared pendingActions deque before the intent is queued, and onHandleIntent
 * removes it in a finally block, so isPending reports work that is queued or running. BASE and
 * PRODUCT both run downloadProductDataset and differ only in which version setting they store. GEO
 * runs downloadGeoDataset, which replaces stops and zones and clears product groups that have
 * zones set.
 */
package no.ralmelin.android.dataset;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.ValueHelper;

import app.RoutePlannerApplication;

import app.api.ApiClient;

import base.BaseIntentService;

import app.calendar.ProductCalendarStore;
import app.calendar.ProductGroupCursorAdapter;
import app.calendar.PtaRepository;
import app.calendar.StopSearchAdapter2;

import app.order.Zone;
import app.provider.ContentContract;
import app.order.ProductOption;
import app.order.Stop;
import app.order.TransportAuthority;

import args.ArgumentKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import k9.DatasetType;

import app.database.AppSettings;
import app.database.ContentGateway;
import no.ralmelin.android.exception.ResponseStatusException;

import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

import api.pta.PtaService;

import app.sales.ConfigManager;
import app.sales.SalesDataSource;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingDeque;

public final class DatasetIntentService extends BaseIntentService {

    public static final Logger LOG = LoggerFactory.getLogger(DatasetIntentService.class);

    public AppSettings settings;

    public ProductGroupRepository productGroupRepository;

    public SalesDataSource zoneRepository;

    public ApiClient apiClient;

    public ContentGateway databaseHelper;

    public PtaRepository ptaRepository;

    /**
     * Pta id used for the stop and zone replacement, the delete and the product sync; it is used
     * as given and is not read from the synced pta.
     */
    public String ptaId;

    public ConfigManager configManager;

    public PtaService salesService;

    /**
     * Key under which the starting intent must carry the dataset version as an Integer; an intent
     * without it is dropped.
     */
    public static final ArgumentKey DATASET_VERSION_ARG =
            new ArgumentKey("ARG_DATASET_VERSION");

    /**
     * Shared by all instances and kept in step by synchronized blocks on the deque itself;
     * duplicates are kept, so starting the same action twice adds two entries.
     */
    public static final LinkedBlockingDeque<String> pendingActions =
            new LinkedBlockingDeque<String>();

    public DatasetIntentService() {
        super(DatasetIntentService.class.getName());
    }

    /**
     * Returns <code>true</code> if the given action is currently pending or in progress.
     *
     * @param action action string
     * @return <code>true</code> if the action is pending, <code>false</code> otherwise
     */
    public static boolean isPending(final String action) {
        synchronized (pendingActions) {
            return pendingActions.contains(action);
        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {

        // A start with no intent or no action pushed nothing in onStartCommand, so returning
        // before the try leaves the deque untouched.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        try {

            // This return is inside the try, so the finally block still removes the pending
            // action.
            final Integer versionArg = (Integer) ValueHelper.getFromIntent(intent, DATASET_VERSION_ARG);
            if (versionArg == null) {
                return;
            }

            // valueOf throws IllegalArgumentException for an action that is not a DatasetType
            // constant name; that exception leaves this method after the finally block has run.
            switch (DatasetType.valueOf(action)) {
                case BASE: {
                    try {
                        downloadProductDataset();
                        // Reached only when the download returns normally, so a failed download
                        // keeps the previous version and the failure is only logged.
                        settings.setBaseVersion(versionArg);
                    } catch (Exception ex) {
                        LOG.warn("Unable to download product dataset", ex);
                    }
                    break;
                }
                case PRODUCT: {
                    try {
                        downloadProductDataset();
                        settings.setProductVersion(versionArg);
                    } catch (Exception ex) {
                        LOG.warn("Unable to download product dataset", ex);
                    }
                    break;
                }
                case GEO:
                    // Not wrapped in a catch: the method handles its own download failures, but an
                    // exception from its delete or settings step propagates.
                    downloadGeoDataset(versionArg);
                    break;
                default:
                    break;
            }

        } finally {
            synchronized (pendingActions) {
                // push adds at the front, so the earliest copy of this action sits furthest back;
                // each handled intent removes one copy, and [GEO, GEO] keeps one entry.
                pendingActions.removeLastOccurrence(action);
            }
        }
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        synchronized (pendingActions) {
            if (intent != null) {
                final String action = intent.getAction();
                if (action != null) {
                    // Pushed before the superclass queues the intent, so isPending is already true
                    // before the worker can handle it.
                    pendingActions.push(action);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Downloads the stops and zones datasets.
     */
    public final void downloadGeoDataset(int version) {

        // Set to false by either failed download; it gates only the version update, not the delete
        // below.
        boolean complete = true;

        // load stops and zones
        final StopSearchAdapter2 dataAdapter =
                new StopSearchAdapter2(this, databaseHelper, zoneRepository, salesService);

        final ProductCalendarStore productCalendarStore = new ProductCalendarStore(getContentResolver());

        try {
            dataAdapter.replaceProviderData(Stop.class, ptaId);
        } catch (Exception ex) {
            complete = false;
            LOG.warn("Unable to download stops", ex);
        }

        try {
            // Tried even if the stop download failed, so one failure does not block the other
            // part.
            dataAdapter.replaceProviderData(Zone.class, ptaId);
        } catch (Exception ex) {
            complete = false;
            LOG.warn("Unable to download zones", ex);
        }

        // delete the stored entries of this pta that have zones set
        final String[] selectionArgs = {ptaId, Integer.toString(-1), Integer.toString(-1)};
        // Product groups of this pta whose zones are both set, and by cascade their calendar rows,
        // are removed even when a download above failed.
        RoutePlannerApplication.instance.getContentAuthority();
        final Uri uri = app.order.ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider");
        productCalendarStore.resolver.delete(uri, "pta=? AND fromZoneId!=? AND toZoneId!=? ",
                selectionArgs);

        // update version flag
        if (complete && version >= 0) {
            settings.preferences.edit().putString("dataset_geo_version", Integer.toString(version))
                    .putInt(settings.application.getString(R.string.pref_dataset_geo_appversion),
                            settings.getVersionCode())
                    .apply();
        }
    }

    /**
     * Downloads the product dataset of the current pta.
     */
    public final void downloadProductDataset() throws SocketException, UnknownHostException, ResponseStatusException {

        final ProductGroupCursorAdapter adapter = new ProductGroupCursorAdapter(this, settings,
                configManager, productGroupRepository, apiClient, salesService);

        // Synced first so that getPta returns the freshly synced authority.
        ptaRepository.sync();

        final TransportAuthority pta = ptaRepository.getPta();
        final ProductOption po = settings.getProfile();
        // IllegalStateException is unchecked and not declared; onHandleIntent catches it with the
        // other failures, so no version is stored.
        if (pta == null || po == null || !settings.enabled) {
            throw new IllegalStateException("Pta was null, or profile was missing or incomplete");
        }

        adapter.syncProducts(
                pta.paymentMethods,
                pta.media,
                ptaId);
    }
}
