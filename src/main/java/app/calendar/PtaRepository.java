/*
 * Keeps one process-wide repository for the transport authority record named by the pta_id string
 * resource. It reads the record from content provider tables and refreshes it from an ApiClient.
 * init must be called before getInstance, which throws otherwise. sync fetches the authority
 * entry, its product media and its payment methods, sending stored ETags unless the app version
 * changed, and treats HTTP 304 as unchanged. It merges the results with the locally stored record
 * and writes them back as a batch of content provider operations only when they differ from that
 * record. getPta loads from the provider on demand and caches the result in the pta field, which
 * sync also replaces.
 */
package app.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.api.EventListParser;
import app.api.ProductMediumParser;
import app.database.AppSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.order.PaymentMethod;
import app.order.TransportAuthority;
import app.provider.ContentContract;
import app.util.AbstractSequence;

import no.ralmelin.android.exception.ResponseStatusException;
import no.lornerix.android.R;

/**
 * Internal singleton for handling the PTA
 */
public final class PtaRepository {

    /**
     * Supplies the preferences that hold the dataset version and flag.
     */
    public final AppSettings settings;
    public final ApiClient apiClient;
    /**
     * Text id of the authority, read from resources; loadPta selects the row whose id column
     * matches it.
     */
    public String ptaId;
    public final Context context;
    /**
     * Cached record; replaced by sync and filled on demand by getPta.
     */
    public TransportAuthority pta;

    /**
     * Content provider authority used for all URIs and for applyBatch.
     */
    public final String authority;

    public static PtaRepository instance;
    public static final Logger log = LoggerFactory.getLogger(PtaRepository.class);

    public PtaRepository(Context context, String authority, ApiClient apiClient, AppSettings settings) {

        // Holds the application context, so the singleton never retains an activity.
        this.context = context.getApplicationContext();
        this.settings = settings;
        this.ptaId = this.context.getString(R.string.pta_id);
        this.apiClient = apiClient;
        this.authority = authority;
    }

    public static void init(Context context, String authority, ApiClient apiClient, AppSettings settings) {

        // Later calls are ignored; the arguments of the first call win.
        if (instance == null) {
            instance = new PtaRepository(context, authority, apiClient, settings);
        }
    }

    public static PtaRepository getInstance() {

        if (instance == null) {
            // Throws NullPointerException when init has not been called.
            throw new NullPointerException(PtaRepository.class.getSimpleName() + " instance not created!");
        }

        return instance;
    }

    /**
     * Perform main dataset synchronization.
     *
     * @throws SocketException
     * @throws UnknownHostException
     */
    public final void sync() throws SocketException, UnknownHostException, ResponseStatusException {

        String ptaId = this.ptaId;
        ApiClient apiClient = this.apiClient;

        if (!ptaId.equals(this.ptaId)) {
            this.ptaId = ptaId;
        }

        ContentResolver resolver = this.context.getContentResolver();
        AppSettings settings = this.settings;

        // use ETag from PTA entry stored in the DB
        String itemEtag;
        String zonesEtag;
        Map<String, String> etags;

        // detect whether the stored dataset was written by another app version
        String previousVersionSetting = settings.application.getString(R.string.pref_dataset_base_appversion);
        SharedPreferences preferences = settings.preferences;
        // Defaults to 0 when never stored; any mismatch with the current version code counts as an
        // upgrade.
        int previousVersionCode = preferences.getInt(previousVersionSetting, 0);
        boolean upgrade = previousVersionCode != settings.getVersionCode();

        // On the same app version, the stored ETags are sent so the server can answer 304. After
        // an upgrade the map stays empty, so every lookup yields a null ETag and full data is
        // requested.
        if (!upgrade) {

            // fetch etags
            String[] PROJECTION = {BaseColumns._ID, "etag", "paymentMethodsEtag"};
            etags = new HashMap<>(2);
            // Reads both ETags from the row whose id is ptaId; a missing row or null cursor leaves
            // both null.
            Cursor cursor = resolver.query(ContentContract.buildContentUri(authority, "PTATable"), PROJECTION, "id=?", new String[]{ptaId}, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    itemEtag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
                    zonesEtag = cursor.getString(cursor.getColumnIndexOrThrow("paymentMethodsEtag"));

                } else {

                    itemEtag = null;
                    zonesEtag = null;
                }

                cursor.close();
            } else {

                itemEtag = null;
                zonesEtag = null;
            }

            etags.put("etag", itemEtag);
            etags.put("paymentMethodsEtag", zonesEtag);

        } else {
            etags = new HashMap<>();
        }

        TransportAuthority pta = null;
        List media = null;
        List<PaymentMethod> zones = null;

        // request the PTA entry, a 304 response means it is unchanged
        try {

            // A 304 answer throws ResponseStatusException, leaving pta null.
            pta = (TransportAuthority) apiClient.execute(apiClient.newGetRequest(ptaId, etags.get("etag")),
                    new ApiClient.OrganisationParser(apiClient.session), "no.ralmelin.android.DATA_SET_BASE");

        } catch (ResponseStatusException e) {

            // Any status other than 304 propagates to the caller.
            if (e.statusCode != 304) {
                throw e;
            }
        }

        // The stored record serves both as the baseline for the change check and as the fallback
        // for unchanged parts.
        this.pta = loadPta(resolver);

        // Unchanged entry: the stored record is used instead, and sync returns without writing
        // when nothing is stored yet.
        if (pta == null) {

            pta = loadPta(resolver);

            if (pta == null) {

                return;
            } else {

                pta.etag = etags.get("etag");
            }
        }

        try {

            // Media are requested with no ETag.
            media = (List) apiClient.execute(apiClient.newGetRequest(ptaId + "/productMedia/", null),
                    new ProductMediumParser(apiClient.session), "no.ralmelin.android.DATA_SET_BASE");

        } catch (ResponseStatusException e) {

            if (e.statusCode != 304) {
                throw e;
            }
        }

        // A 304 for media leaves media null, so the stored media are kept.
        pta.setMedia(media != null ? media : this.pta.media);

        try {

            List<PaymentMethod> entries = (List<PaymentMethod>) apiClient.execute(
                    apiClient.newGetRequest(ptaId + "/paymentMethods/", etags.get("paymentMethodsEtag")),
                    new EventListParser(apiClient.session), "no.ralmelin.android.DATA_SET_BASE");
            zones = new ArrayList<>();

            // only keep the 3 supported types, in the order of the supported types
            for (int i = 0; i < 3; i++) {
                for (PaymentMethod entry : entries) {

                    if (entry.type == PaymentMethod.supportedTypes[i]) {
                        ((List<PaymentMethod>)zones).add(entry);
                    }
                }
            }

        } catch (ResponseStatusException e) {

            // A 304 leaves zones null, so the stored payment methods are used.
            if (e.statusCode != 304) {
                throw e;
            }
        }

        pta.setPaymentMethods(zones != null ? (ArrayList) zones : this.pta.paymentMethods);

        String latestEtag = PaymentMethod.defaultName;
        pta.paymentMethodsEtag = latestEtag == null ? etags.get("paymentMethodsEtag") : latestEtag;

        // if anything at all has changed, sync database
        if (!pta.equals(this.pta)) {

            this.pta = pta;

            // fill database from the supplied ops
            try {

                // The new record is converted into operations and applied as one batch.
                ArrayList<ContentProviderOperation> ops = pta.toContentOperations(authority);
                resolver.applyBatch(authority, ops);

                // store the dataset version
                String datasetVersion = TransportAuthority.currentAuthorityName;

                // The base version is stored only when a value is present, parsed as an integer.
                if (datasetVersion != null) {

                    this.settings.setBaseVersion(Integer.parseInt(datasetVersion));
                }

                // The flag is cleared only after applyBatch succeeds, because this line sits in
                // the same try block.
                preferences.edit().putBoolean("dataset_base_flag", false).apply();
            } catch (RemoteException e2) {
                // Batch errors are logged and not rethrown, so sync returns normally even though
                // this.pta already holds the new record.
                log.error("Error saving main data: {}", e2.getMessage());
            } catch (OperationApplicationException e2) {
                log.error("Error saving main data: {}", e2.getMessage());
            }

        } else {

            // store the dataset version
            String datasetVersion = TransportAuthority.currentAuthorityName;

            if (datasetVersion != null) {

                this.settings.setBaseVersion(Integer.parseInt(datasetVersion));
            }

            preferences.edit().putBoolean("dataset_base_flag", false).apply();
        }
    }

    public final TransportAuthority getPta() {

        // Loads on demand; when nothing is stored it stays null and the next call tries again.
        if (this.pta == null) {

            this.pta = loadPta(this.context.getContentResolver());
        }

        if (this.pta == null) {
            log.warn("getPta(): Returning null!");
        }

        return this.pta;
    }
    /**
     * Load the {@link TransportAuthority} entry from the content provider.
     *
     * @param resolver  Content resolver.
     * @return  {@link TransportAuthority} or <code>null</code>.
     */
    public final TransportAuthority loadPta(ContentResolver resolver) {

        String[] SELECTION_ARGS = {ptaId};
        TransportAuthority pta = null;

        Uri uri = ContentContract.buildContentUri(authority, "PTATable");
        // The main row is found by its text id, and the child tables below are queried by that
        // row's _ID.
        Cursor cursor = resolver.query(uri, null, "id=?", SELECTION_ARGS, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int id_pk = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

                uri = ContentContract.buildContentUri(authority, "PTAContactTable");
                Cursor contactCursor = resolver.query(uri, null, "pta=" + id_pk, null, null);

                uri = ContentContract.buildContentUri(authority, "PTAClientFeature");
                String[] PROJECTION = new String[] {"PTAClientFeature.name"};
                Cursor clientFeatures = resolver.query(uri, PROJECTION, "pta=" + id_pk, null, null);

                uri = PaymentMethod.PaymentMethodContract.contentUri(authority);
                Cursor zonesCursor = resolver.query(uri, null, "pta=" + id_pk, null, null);

                uri = ContentContract.buildContentUri(authority, "PTAProductMediumTable");
                Cursor ptaMediaCursor = resolver.query(uri, null, "pta=" + id_pk, null, null);

                // A record is built only when the contact, payment-method and media cursors are
                // all non-null; the client-feature cursor is optional. In every other case the
                // method returns null.
                if (contactCursor != null && zonesCursor != null && ptaMediaCursor != null) {

                    try {

                        pta = new TransportAuthority(
                                cursor.getString(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("companyNumber")),
                                cursor.getString(cursor.getColumnIndex("organisationNumber")),
                                cursor.getBlob(cursor.getColumnIndex("logo")),
                                cursor.getBlob(cursor.getColumnIndex("travelcardImage")),
                                cursor.getString(cursor.getColumnIndex("color")),
                                cursor.getString(cursor.getColumnIndex("information"))
                        );

                        // Preferred payment method and product medium are stored as ints.
                        pta.preferredPaymentMethod = cursor.getInt(cursor.getColumnIndex("preferredPaymentMethod"));
                        pta.preferredProductMedium = cursor.getInt(cursor.getColumnIndex("preferredProductMedium"));
                        pta.setPaymentMethods(PaymentMethod.listFromCursor(zonesCursor));
                        pta.setMedia(AbstractSequence.productMediaFromCursor(ptaMediaCursor));

                        // The stored ETags travel with the record, so sync can compare a reloaded
                        // record against a fetched one.
                        pta.etag = cursor.getString(cursor.getColumnIndex("etag"));
                        pta.paymentMethodsEtag = cursor.getString(cursor.getColumnIndex("paymentMethodsEtag"));

                    } finally {

                        // close cursors
                        cursor.close();
                        // Closing in finally releases the cursors even if building the record
                        // throws.
                        contactCursor.close();
                        if (clientFeatures != null) {
                            clientFeatures.close();
                        }
                        zonesCursor.close();
                        ptaMediaCursor.close();
                    }

                } else {

                    cursor.close();
                }

            } else {

                cursor.close();
            }
        }

        return pta;
    }
}
