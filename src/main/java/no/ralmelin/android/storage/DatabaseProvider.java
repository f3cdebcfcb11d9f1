/*
 * Maps content URIs onto the app's SQLite tables and fixed joins through the Android
 * ContentProvider interface. The operations query, insert, bulkInsert, delete and update each
 * match the URI against the static URI_MATCHER, which addUris must have filled for the authority.
 * Each then reaches the database through helper(), which also runs injection on first use. Writes
 * notify the request URI plus related URIs whose queries read the same data. Inside applyBatch,
 * the per-thread inBatch flag diverts those URIs into a per-thread pending set, which is flushed
 * once the batch transaction has ended. bulkInsert handles stops and zones by binding typed
 * columns to one compiled INSERT inside a single transaction.
 */
package no.ralmelin.android.storage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import dagger.android.AndroidInjection;
import android.content.ContentProvider;


import app.order.CreditCardPaymentMethod;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.ProductGroup;
import app.order.Stop;
import app.order.Ticket;

import app.database.AppSettings;
import app.database.TicketDatabaseHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;

import app.provider.ContentContract;
import app.provider.ProviderUriBuilder;
import app.provider.PtaZoneQueries;

import no.lornerix.android.R;

import app.payment.PaymentMethodType;

/**
 * Instance state is the lazily created helper, the injected settings and name, and the resolver
 * captured in onCreate; the URI table is static and shared.
 */
public final class DatabaseProvider extends ContentProvider {

    /**
     * Used only for the unknown-URI warning in getType.
     */
    public static final Logger LOG = LoggerFactory.getLogger(DatabaseProvider.class);

    /**
     * Matched by the eraseAll path, for which delete() clears every table. Codes are grouped by
     * hundreds per table family, and none equals UriMatcher.NO_MATCH (-1), so an unregistered URI
     * always reaches a switch default.
     */
    public static final int ERASE_CODE = 0;

    /**
     * The literal segment 'downloadable' cannot collide with QR_TABLE_ID, because '#' in
     * UriMatcher matches only digits.
     */
    public static final int QR_TABLE = 101, QR_TABLE_ID = 102, QR_PRODUCT_TABLE = 103, QR_TABLE_DOWNLOADABLE_TABLE = 104;

    public static final int ORDER_TABLE = 201, ORDER_TABLE_ID = 202, ORDER_PRODUCT_TABLE = 203;

    /**
     * The joined product-group codes are read-only: insert, delete and update all throw for them.
     * Only the plain group, product and calendar codes accept writes.
     */
    public static final int PTA_PRODUCT_GROUP_TABLE = 301, PTA_PRODUCT_GROUP_TABLE_ID = 302, PTA_PRODUCT_TABLE = 303,
            PTA_PRODUCT_TABLE_ID = 304, PTA_PRODUCT_GROUP_TABLE_JOINED = 305, PTA_PRODUCT_GROUP_TABLE_JOINED_PRODUCTCLASS = 306,
            PTA_PRODUCT_GROUP_TABLE_JOINED_GROUPBY = 307, PTA_PRODUCT_GROUP_TABLE_JOINED_ID = 308, PTA_PRODUCT_CALENDAR_JOINED = 309,
            PTA_PRODUCT_CALENDAR_JOINED_ID = 310;

    public static final int PAYMENT_CARD = 401, PAYMENT_CARD_ID = 402;

    public static final int PTA = 501, PTA_ID = 502, PTA_CONTACT = 503, PTA_CLIENT_FEATURES = 504, PTA_FULL = 505;

    /**
     * ALL_PAYMENT_METHODS and FILTERED_PAYMENT_METHODS are read-only views; none of insert, delete
     * or update accepts them.
     */
    public static final int PTA_PAYMENT_METHODS = 601, PTA_PAYMENT_METHODS_ID = 602, ALL_PAYMENT_METHODS = 603,
            FILTERED_PAYMENT_METHODS = 604;

    public static final int PTA_PRODUCT_MEDIUM = 801, PTA_PRODUCT_MEDIUM_ID = 802;

    public static final int PTA_STOP = 901, PTA_STOP_ID = 902, PTA_STOP_SINGLES = 907;

    public static final int PTA_ZONE = 903, PTA_ZONE_ID = 904;

    public static final int PTA_RECENT_STOPS = 905, PTA_RECENT_STOPS_ID = 906;

    public static final int PTA_RECENT_ZONES = 908, PTA_RECENT_ZONES_ID = 909;

    /**
     * These three codes have no _ID variant, so deletes address their rows by selection only.
     */
    public static final int GEOGRAPHY_TABLE = 910;

    public static final int RECENT_ROUTES_TABLE = 911;

    public static final int RESROBOT_STOPID_MAPPING_TABLE = 912;

    /**
     * Static and shared by every instance. It stays empty until addUris runs, and until then
     * match() returns NO_MATCH for every URI.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * We need a custom query that joins the payment methods and credit cards together
     */
    public final static String paymentMethodQuery = "PTAPaymentMethodsTable LEFT OUTER JOIN CreditCardTable" +
            " ON " +
            "PTAPaymentMethodsTable.id" +
            "=" + PaymentMethodType.CREDIT_CARD_MOBILE.id +
            " LEFT OUTER JOIN PTAProductTable" +
            " ON " +
            "PTAPaymentMethodsTable.id" +
            "=PTAProductTable.paymentMethod" +
            " LEFT OUTER JOIN PTAProductGroupTable" +
            " ON " +
            "PTAProductTable.productGroup" +
            "=PTAProductGroupTable._id";

    /**
     * Null until helper() has injected it. query() reads it for the order and geography history
     * limits, so it may only be used after helper() has run.
     */
    public AppSettings settings;
    /**
     * Database file name handed to TicketDatabaseHelper; it is set by the same injection as
     * settings.
     */
    public String databaseName;
    /**
     * Created once in helper() under the instance lock, and null until the first database access.
     */
    public TicketDatabaseHelper databaseHelper;

    /**
     * Captured in onCreate and used for every notifyChange and setNotificationUri call.
     */
    public ContentResolver resolver;

    /**
     * Registers the content URIs of every table under the given authority; the application calls
     * this at start-up with the authority the provider is declared with in the manifest.
     */
    public static void setAuthority(String authority) {
        // Delegates unchanged, so one call per authority registers the full path set for that
        // authority.
        addUris(authority);
    }

    /**
     * Each path is registered relative to the authority with its code. A '#' segment matches a
     * numeric row id, which query, delete and update read back with getLastPathSegment.
     */
    public static void addUris(String authority) {
        URI_MATCHER.addURI(authority, "eraseAll", ERASE_CODE);

        URI_MATCHER.addURI(authority, "QRTable", QR_TABLE);
        URI_MATCHER.addURI(authority, "QRTable/#", QR_TABLE_ID);
        URI_MATCHER.addURI(authority, "QRTable/downloadable", QR_TABLE_DOWNLOADABLE_TABLE);
        URI_MATCHER.addURI(authority, "QRProductTable", QR_PRODUCT_TABLE);

        URI_MATCHER.addURI(authority, "OrderTable", ORDER_TABLE);
        URI_MATCHER.addURI(authority, "OrderTable/#", ORDER_TABLE_ID);
        URI_MATCHER.addURI(authority, "OrderProductTable", ORDER_PRODUCT_TABLE);

        URI_MATCHER.addURI(authority, "PTAProductGroupTable", PTA_PRODUCT_GROUP_TABLE);
        URI_MATCHER.addURI(authority, "PTAProductGroupTable/#", PTA_PRODUCT_GROUP_TABLE_ID);

        URI_MATCHER.addURI(authority, "PTAProductTable", PTA_PRODUCT_TABLE);
        URI_MATCHER.addURI(authority, "PTAProductTable/#", PTA_PRODUCT_TABLE_ID);

        // table joins
        URI_MATCHER.addURI(authority, "PTAProductGroupTable/joined", PTA_PRODUCT_GROUP_TABLE_JOINED);
        // 'joined/#' and 'joined/distinct' are separate patterns: a numeric segment such as
        // joined/12 maps to the _ID code, while the literal 'distinct' maps to the GROUPBY code.
        URI_MATCHER.addURI(authority, "PTAProductGroupTable/joined/#", PTA_PRODUCT_GROUP_TABLE_JOINED_ID);
        URI_MATCHER.addURI(authority, "PTAProductGroupTable/joined/distinct", PTA_PRODUCT_GROUP_TABLE_JOINED_GROUPBY);
        URI_MATCHER.addURI(authority, "PTAProductGroupTable/joinedprodclass", PTA_PRODUCT_GROUP_TABLE_JOINED_PRODUCTCLASS);

        URI_MATCHER.addURI(authority, "ProductCalendar", PTA_PRODUCT_CALENDAR_JOINED);
        URI_MATCHER.addURI(authority, "ProductCalendar/#", PTA_PRODUCT_CALENDAR_JOINED_ID);


        URI_MATCHER.addURI(authority, "CreditCardTable", PAYMENT_CARD);
        URI_MATCHER.addURI(authority, "CreditCardTable/#", PAYMENT_CARD_ID);

        URI_MATCHER.addURI(authority, "PTATable", PTA);
        URI_MATCHER.addURI(authority, "PTATable/#", PTA_ID);
        URI_MATCHER.addURI(authority, "PTATable/full", PTA_FULL); // PTA joined with all other PTA-tables

        URI_MATCHER.addURI(authority, "PTAContactTable", PTA_CONTACT);
        URI_MATCHER.addURI(authority, "PTAClientFeature", PTA_CLIENT_FEATURES);

        URI_MATCHER.addURI(authority, "PTAPaymentMethodsTable", PTA_PAYMENT_METHODS);
        URI_MATCHER.addURI(authority, "PTAPaymentMethodsTable/#", PTA_PAYMENT_METHODS_ID);
        URI_MATCHER.addURI(authority, "PTAPaymentMethodsTable/all", ALL_PAYMENT_METHODS);
        URI_MATCHER.addURI(authority, "PTAPaymentMethodsTable/filtered", FILTERED_PAYMENT_METHODS);

        URI_MATCHER.addURI(authority, "PTAProductMediumTable", PTA_PRODUCT_MEDIUM);
        URI_MATCHER.addURI(authority, "PTAProductMediumTable/#", PTA_PRODUCT_MEDIUM_ID);

        URI_MATCHER.addURI(authority, "PTAStopTable", PTA_STOP);
        // A hyphenated path of its own rather than a sub-path, so PTAStopTable/# stays the only
        // pattern beneath PTAStopTable.
        URI_MATCHER.addURI(authority, "PTAStopTable-singles", PTA_STOP_SINGLES);
        URI_MATCHER.addURI(authority, "PTAStopTable/#", PTA_STOP_ID);

        URI_MATCHER.addURI(authority, "PTAZoneTable", PTA_ZONE);
        URI_MATCHER.addURI(authority, "PTAZoneTable/#", PTA_ZONE_ID);

        URI_MATCHER.addURI(authority, "PTARecentStopsTable", PTA_RECENT_STOPS);
        URI_MATCHER.addURI(authority, "PTARecentStopsTable/#", PTA_RECENT_STOPS_ID);

        URI_MATCHER.addURI(authority, "PTARecentZonesTable", PTA_RECENT_ZONES);
        URI_MATCHER.addURI(authority, "PTARecentZonesTable/#", PTA_RECENT_ZONES_ID);

        URI_MATCHER.addURI(authority, "favourite_geographies", GEOGRAPHY_TABLE);

        URI_MATCHER.addURI(authority, "recent_routes", RECENT_ROUTES_TABLE);

        URI_MATCHER.addURI(authority, "ResRobotStopMappingTable", RESROBOT_STOPID_MAPPING_TABLE);
    }

    /**
     * Per-thread flag, set only by applyBatch. Operations applied by a batch call back into
     * insert, update and delete on the same thread, and those methods read the flag through
     * isInBatch to defer notifications.
     */
    public final ThreadLocal<Boolean> inBatch = new ThreadLocal<>();

    /**
     * URIs collected during a batch on this thread. It is null outside a batch and is reset to
     * null by notifyPendingChanges.
     */
    public final ThreadLocal<HashSet<Uri>> pendingNotifications = new ThreadLocal<>();

    /**
     * Merges one write's notification URIs into this thread's pending set. The first call copies
     * the argument into a new set instead of storing it, so later merges never alter the caller's
     * set. Uri equality in the HashSet means a URI touched by many operations is notified only
     * once.
     */
    public void addPendingNotifications(HashSet<Uri> uris) {
        ThreadLocal<HashSet<Uri>> pendingNotifications = this.pendingNotifications;
        HashSet<Uri> urisForThread = pendingNotifications.get();
        if (urisForThread == null) {
            pendingNotifications.set(new HashSet<>(uris));
        } else {
            urisForThread.addAll(uris);
        }
    }

    @Override
    public boolean onCreate() {
        // Returns false when no context is attached, which reports a failed start; otherwise the
        // method only keeps the resolver.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // The provider is created before Application.onCreate builds the component, so injection
        // and the database helper wait for the first database access (see helper()).
        resolver = context.getContentResolver();
        return true;
    }

    /**
     * Injects settings and databaseName and creates the database helper on first use, when the
     * application component exists.
     */
    public synchronized TicketDatabaseHelper helper() {
        // The null check runs under the synchronized lock, so concurrent first calls inject and
        // build the helper only once.
        if (databaseHelper == null) {
            // Must come before the constructor, because databaseName and settings are the injected
            // values passed on to it.
            AndroidInjection.inject(this);
            databaseHelper = new TicketDatabaseHelper(
                    getContext(),
                    databaseName,
                    settings);
        }
        return databaseHelper;
    }

    @Override
    public String getType(Uri uri) {
        String tableName = null;

        // Only collection URIs get a type. Item URIs such as QRTable/5, the product-group joins,
        // favourite_geographies, recent_routes and unregistered paths reach the default branch,
        // log a warning and return null.
        switch (URI_MATCHER.match(uri)) {
            case QR_TABLE:
                tableName = "QRTable";
                break;
            case PTA_RECENT_STOPS:
                tableName = "PTARecentStopsTable";
                break;
            case ORDER_TABLE:
                tableName = "OrderTable";
                break;
            case ORDER_PRODUCT_TABLE:
                tableName = "OrderProductTable";
                break;
            case PTA_PRODUCT_GROUP_TABLE:
                tableName = "PTAProductGroupTable";
                break;
            case PTA_PRODUCT_CALENDAR_JOINED:
                tableName = "ProductCalendar";
                break;
            case PTA_PRODUCT_TABLE:
                tableName = "PTAProductTable";
                break;
            case PTA_PRODUCT_MEDIUM:
                tableName = "PTAProductMediumTable";
                break;
            case PTA_CONTACT:
                tableName = "PTAContactTable";
                break;
            case PTA_CLIENT_FEATURES:
                tableName = "PTAClientFeature";
                break;
            case PTA_RECENT_ZONES:
                tableName = "PTARecentZonesTable";
                break;
            case PAYMENT_CARD:
                tableName = "CreditCardTable";
                break;
            case PTA:
                tableName = "PTATable";
                break;
            case PTA_PAYMENT_METHODS:
                tableName = "PTAPaymentMethodsTable";
                break;
            case PTA_STOP:
                tableName = "PTAStopTable";
                break;
            case PTA_ZONE:
                tableName = "PTAZoneTable";
                break;
            case RESROBOT_STOPID_MAPPING_TABLE:
                tableName = "ResRobotStopMappingTable";
                break;
            default:
                LOG.warn("getTableName() Unknown URI");
        }
        if (tableName == null) {
            return null;
        }
        // Always the directory form, built from the URI's own authority; for authority a and
        // QRTable the result is vnd.android.cursor.dir/vnd.a.QRTable.
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + uri.getAuthority() + "." + tableName;
    }

    /**
     * Limit in query overrides limit in {@link R.integer#order_history_visible}.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Calling helper() here also makes sure settings is injected before the order and
        // recent-history cases read it.
        SQLiteDatabase database = helper().getReadableDatabase();
        String limit = null;
        String groupBy = null;
        String having = null;
        // Each case sets the table expression and its default grouping, limit or order. An _ID
        // case first appends a where clause and then falls through into its collection case. Every
        // case except ALL_PAYMENT_METHODS then shares the parameter overrides and the final query
        // call.
        switch (URI_MATCHER.match(uri)) {
            case QR_TABLE_ID:
                // Falls through into QR_TABLE on purpose: the id filter is added first and the
                // tables are set below. For example, QRTable/7 adds _id=7 to the joined query.
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            case QR_TABLE:
                // The subquery collapses QRProductTable per qrId and name, so count_name holds the
                // product count followed by the name. Grouping by QRTable._id then gives one row
                // per ticket, and the INNER JOIN leaves out tickets that have no product rows.
                queryBuilder.setTables("QRTable INNER JOIN (SELECT qrId, name, productClass, productGroup, count(name)||' '||name AS count_name, group_concat(name,' ') AS groupproduct FROM QRProductTable GROUP BY name, qrId ORDER BY qrId) AS QRProductTable ON QRTable._id=QRProductTable.qrId");
                groupBy = "QRTable._id";
                if (sortOrder == null) {
                    // Newest download first unless the caller supplies an order.
                    sortOrder = "downloadTime DESC";
                }
                break;
            case QR_PRODUCT_TABLE:
                queryBuilder.setTables("QRProductTable");
                break;
            case QR_TABLE_DOWNLOADABLE_TABLE:
                // The LEFT OUTER JOIN keeps tickets whose productMedium has no matching mediumId,
                // with null medium columns.
                queryBuilder.setTables("QRTable LEFT OUTER JOIN PTAProductMediumTable ON QRTable.productMedium=PTAProductMediumTable.mediumId");
                break;
            case ORDER_TABLE_ID:
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            case ORDER_TABLE:
                // The inner query builds one row per order. Its description joins each product's
                // count and name with spaces, so products A (count 2) and B (count 1) give a text
                // such as '2 A 1 B'. Only orders with at least one product row survive the INNER
                // JOIN.
                queryBuilder.setTables("(SELECT _id,productGroup,group_concat(count||' '||name,' ') AS description,paymentMethod,productMedium,orderDate,fromStop,toStop,fromZone,toZone,validDuration,productClassId,hasIncludedProducts,productGroupId FROM OrderTable INNER JOIN OrderProductTable ON OrderTable._id=OrderProductTable.orderId GROUP BY OrderTable._id ORDER BY orderDate) OrderList");
                // The default row cap comes from the order_history_visible integer resource; a
                // limit query parameter replaces it further down.
                limit = "" + settings.application.getResources().getInteger(R.integer.order_history_visible);
                // Grouping on the description and trip fields merges orders with the same
                // products, group, zones and stops into one history row.
                groupBy = "description,productGroup,fromZone,toZone,fromStop,toStop";
                if (sortOrder == null) {
                    sortOrder = "orderDate DESC";
                }
                break;
            case ORDER_PRODUCT_TABLE:
                queryBuilder.setTables("OrderProductTable");
                break;
            case ALL_PAYMENT_METHODS: {
                // Builds a UNION of card rows and PTA payment-method rows. The caller's selection
                // is applied to both halves, so any column it names must exist in both
                // projections.
                String[] crProjection = CreditCardPaymentMethod.CreditCardTable.projection;
                queryBuilder.setTables("CreditCardTable");
                // buildQuery only renders SQL here. The builder is reused, so its tables are
                // switched before the second half is built.
                String crQuery = queryBuilder.buildQuery(crProjection, selection, null, null, null, null);
                String[] ptaProjection = PaymentMethod.PaymentMethodContract.projection;
                queryBuilder.setTables("PTAPaymentMethodsTable");
                String ptaQuery = queryBuilder.buildQuery(ptaProjection, selection, null, null, null, null);

                // count(*) returns exactly one row, so reading column 0 after moveToFirst needs no
                // empty check.
                Cursor countCursor = database.rawQuery("select count(*) from CreditCardTable", null);
                countCursor.moveToFirst();
                int count = countCursor.getInt(0);
                countCursor.close();

                if (count > 0) {
                    // The where clause is appended after the card half was built, so it affects
                    // only the PTA half. With at least one stored card, the CREDIT_CARD_MOBILE
                    // method row is omitted there and the card rows stand in for it.
                    queryBuilder.appendWhere("id != " + PaymentMethodType.CREDIT_CARD_MOBILE.id);
                    ptaQuery = queryBuilder.buildQuery(ptaProjection, selection, null, null, null, null);
                }

                String[] queries = new String[]{crQuery, ptaQuery};
                // sortOrder applies to the combined result and no limit is passed. Because this
                // branch returns early, the limit, groupBy and having query parameters are ignored
                // for it.
                String unionQuery = queryBuilder.buildUnionQuery(queries, sortOrder, null);
                String[] unionArgs = null;
                // The selection occurs once in each half, so its arguments are bound twice in
                // order: ['x'] becomes ['x','x'].
                if (selectionArgs != null) {
                    unionArgs = new String[selectionArgs.length * 2];
                    System.arraycopy(selectionArgs, 0, unionArgs, 0, selectionArgs.length);
                    System.arraycopy(selectionArgs, 0, unionArgs, selectionArgs.length, selectionArgs.length);
                }
                Cursor cursor = database.rawQuery(unionQuery, unionArgs);
                cursor.setNotificationUri(resolver, uri);
                return cursor;
            }
            case FILTERED_PAYMENT_METHODS:
                // Uses the shared join in paymentMethodQuery. Grouping by both names gives one row
                // per payment-method and card-name pair, even though the product joins multiply
                // the rows.
                queryBuilder.setTables(paymentMethodQuery);
                groupBy = "PTAPaymentMethodsTable.name, CreditCardTable.name";
                break;
            case PTA_FULL:
                // The LEFT OUTER JOINs keep a PTA row even when it has no contacts, features,
                // methods or media. With several of each, the rows multiply into one per
                // combination.
                queryBuilder.setTables("PTATable LEFT OUTER JOIN PTAContactTable ON PTATable._id=PTAContactTable.pta LEFT OUTER JOIN PTAClientFeature ON PTATable._id=PTAClientFeature.pta LEFT OUTER JOIN PTAPaymentMethodsTable ON PTATable._id=PTAPaymentMethodsTable.pta LEFT OUTER JOIN PTAProductMediumTable ON PTATable._id=PTAProductMediumTable.pta");
                break;
            case PAYMENT_CARD:
                queryBuilder.setTables("CreditCardTable");
                break;
            case PTA_ID:
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
            case PTA:
                queryBuilder.setTables("PTATable");
                break;
            case PTA_ZONE_ID:
                // Qualified with the table name because the zone join clause brings in other
                // tables; the case then falls through to set those tables.
                queryBuilder.appendWhere("PTAZoneTable._id=" + uri.getLastPathSegment());
            case PTA_ZONE:
                // zoneJoinClause is appended with no separator, so it has to supply its own
                // leading space.
                queryBuilder.setTables("PTAZoneTable" + PtaZoneQueries.zoneJoinClause);
                break;
            case PTA_CONTACT:
                // The INNER JOIN leaves out contact rows whose pta has no PTATable row.
                queryBuilder.setTables("PTAContactTable INNER JOIN PTATable ON PTAContactTable.pta=PTATable._id");
                break;
            case PTA_CLIENT_FEATURES:
                queryBuilder.setTables("PTAClientFeature INNER JOIN PTATable ON PTAClientFeature.pta=PTATable._id");
                break;
            case PTA_PAYMENT_METHODS:
                queryBuilder.setTables("PTAPaymentMethodsTable");
                break;
            case PTA_PAYMENT_METHODS_ID:
                // PTA payment methods are keyed by id rather than _id, and this case sets its own
                // table instead of falling through.
                queryBuilder.appendWhere("id=" + uri.getLastPathSegment());
                queryBuilder.setTables("PTAPaymentMethodsTable");
                break;
            case PTA_PRODUCT_MEDIUM:
                queryBuilder.setTables("PTAProductMediumTable");
                break;
            case PTA_PRODUCT_MEDIUM_ID:
                // Media are looked up by mediumId, the same column that QRTable.productMedium and
                // PTAProductTable.productMedium join on.
                queryBuilder.appendWhere("mediumId=" + uri.getLastPathSegment());
                queryBuilder.setTables("PTAProductMediumTable");
                break;
            case PTA_STOP_ID:
                // Falls through. The stop's _id is qualified because PTAZoneTable and
                // favourite_geographies are joined in.
                queryBuilder.appendWhere("PTAStopTable._id=" + uri.getLastPathSegment());
            case PTA_STOP:
                // The INNER JOIN on zoneId drops stops whose zone is absent. The LEFT JOIN adds
                // the favourite columns, which are null for stops that are not favourites.
                queryBuilder.setTables("PTAStopTable INNER JOIN PTAZoneTable ON PTAStopTable.zoneId=PTAZoneTable.zoneId LEFT JOIN favourite_geographies ON PTAStopTable.stopId=favourite_geographies.stopId");
                break;
            case PTA_STOP_SINGLES:
                queryBuilder.setTables("PTAStopTable INNER JOIN PTAZoneTable ON PTAStopTable.zoneId=PTAZoneTable.zoneId INNER JOIN PTAStopView ON PTAStopTable.name=PTAStopView.name LEFT JOIN favourite_geographies ON PTAStopTable.stopId=favourite_geographies.stopId");
                // One row per stopZoneName value. The extra INNER JOIN on PTAStopView matches
                // stops by name, so stops with no view row of that name are left out.
                groupBy = "stopZoneName";
                break;
            case PTA_RECENT_STOPS:
                queryBuilder.setTables("PTARecentStopsTable INNER JOIN PTAStopTable ON PTAStopTable.stopId=PTARecentStopsTable.stopId INNER JOIN PTAZoneTable ON PTAStopTable.zoneId=PTAZoneTable.zoneId INNER JOIN PTAStopView ON PTAStopTable.name=PTAStopView.name LEFT JOIN favourite_geographies ON PTAStopTable.stopId=favourite_geographies.stopId");
                // Capped by the geo_history_visible resource; grouping by stopId shows a stop that
                // was recorded several times only once.
                limit = "" + settings.application.getResources().getInteger(R.integer.geo_history_visible);
                groupBy = "PTAStopTable.stopId";
                break;
            case PTA_RECENT_ZONES:
                queryBuilder.setTables("PTARecentZonesTable INNER JOIN PTAZoneTable ON PTAZoneTable.zoneId=PTARecentZonesTable.zoneId"
                        + PtaZoneQueries.zoneJoinClause);
                limit = "" + settings.application.getResources().getInteger(R.integer.geo_history_visible);
                // Same cap as recent stops; grouping by zoneId collapses repeated entries for one
                // zone.
                groupBy = "PTAZoneTable.zoneId";
                break;
            case RECENT_ROUTES_TABLE:
                // Each end of a route is translated through its own alias of
                // ResRobotStopMappingTable to a PTA stopId, and then joined to a PTAStopTable
                // alias. A route with either end unmapped or without a matching stop drops out.
                queryBuilder.setTables("recent_routes INNER JOIN ResRobotStopMappingTable AS mappingFrom ON mappingFrom.resRobotID=recent_routes.stopIdFrom INNER JOIN ResRobotStopMappingTable AS mappingTo ON mappingTo.resRobotID=recent_routes.stopIdTo INNER JOIN PTAStopTable AS stopFrom ON stopFrom.stopId=mappingFrom.mappedID INNER JOIN PTAStopTable AS stopTo ON stopTo.stopId=mappingTo.mappedID");
                break;
            case RESROBOT_STOPID_MAPPING_TABLE:
                // Lists PTA stops that have a mapping row, one row per mapping.
                queryBuilder.setTables("PTAStopTable INNER JOIN ResRobotStopMappingTable ON stopId=mappedID");
                break;
            case PTA_PRODUCT_GROUP_TABLE:
                queryBuilder.setTables("PTAProductGroupTable");
                break;
            case PTA_PRODUCT_CALENDAR_JOINED_ID:
                queryBuilder.appendWhere("ProductCalendar._id=" + uri.getLastPathSegment());
            case PTA_PRODUCT_CALENDAR_JOINED:
                // Each calendar entry is joined to its product group through groupAutoIncrement,
                // which matches the group's _id. Rows sort by expiry, latest first, unless a sort
                // is given.
                queryBuilder.setTables("ProductCalendar INNER JOIN PTAProductGroupTable ON ProductCalendar.groupAutoIncrement=PTAProductGroupTable._id");

                if (sortOrder == null) {
                    sortOrder = "expiry DESC";
                }

                break;
            case PTA_PRODUCT_GROUP_TABLE_JOINED_ID:
                // Falls through to the shared join; _id is qualified because several tables are
                // joined.
                queryBuilder.appendWhere("PTAProductGroupTable._id=" + uri.getLastPathSegment());
            case PTA_PRODUCT_GROUP_TABLE_JOINED: // fall through
                // The LEFT OUTER JOINs keep groups without products, and products without a
                // method, medium or calendar row, filling the missing columns with null.
                queryBuilder.setTables("PTAProductGroupTable LEFT OUTER JOIN PTAProductTable ON PTAProductGroupTable._id=PTAProductTable.productGroup LEFT OUTER JOIN PTAPaymentMethodsTable ON PTAProductTable.paymentMethod=PTAPaymentMethodsTable.id LEFT OUTER JOIN PTAProductMediumTable ON PTAProductTable.productMedium=PTAProductMediumTable.mediumId LEFT OUTER JOIN ProductCalendar ON PTAProductTable.id=ProductCalendar.product_id");
                break;
            case PTA_PRODUCT_GROUP_TABLE_JOINED_PRODUCTCLASS:
                queryBuilder.setTables("PTAProductGroupTable LEFT OUTER JOIN PTAProductTable ON PTAProductGroupTable._id=PTAProductTable.productGroup");
                // One row per product group, whatever the number of products it has.
                groupBy = "PTAProductGroupTable._id";
                break;
            case PTA_PRODUCT_GROUP_TABLE_JOINED_GROUPBY:
                queryBuilder.setTables("PTAProductGroupTable LEFT OUTER JOIN PTAProductTable ON PTAProductGroupTable._id=PTAProductTable.productGroup LEFT OUTER JOIN PTAPaymentMethodsTable ON PTAProductTable.paymentMethod=PTAPaymentMethodsTable.id LEFT OUTER JOIN PTAProductMediumTable ON PTAProductTable.productMedium=PTAProductMediumTable.mediumId");
                // DISTINCT removes duplicate rows of the projected columns; unlike the plain
                // joined case, ProductCalendar is not joined here.
                queryBuilder.setDistinct(true);
                break;
            default:
                // Unmatched URIs are rejected, including write-only paths such as
                // favourite_geographies.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Query parameters take precedence over the per-case defaults. For example,
        // OrderTable?limit=5 caps the order history at 5 rows instead of the resource value, and
        // groupBy and having replace their defaults the same way.
        String parameterLimit = uri.getQueryParameter("limit");
        if (parameterLimit != null) {
            limit = parameterLimit;
        }

        String parameterGroupBy = uri.getQueryParameter("groupBy");
        if (parameterGroupBy != null) {
            groupBy = parameterGroupBy;
        }

        String parameterHaving = uri.getQueryParameter("having");
        if (parameterHaving != null) {
            having = parameterHaving;
        }

        // SQLiteQueryBuilder ANDs any appended where clause with the caller's selection and binds
        // selectionArgs to the caller's placeholders.
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        if (cursor != null) {
            // runs the query before the cursor is handed out
            cursor.getCount();
            // Registers the request URI, so a later notifyChange on it makes observers of this
            // cursor reload.
            cursor.setNotificationUri(resolver, uri);
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String authority = uri.getAuthority();
        String tableName = null;
        Uri contentUri = null;
        // allowReplace defaults to true. Cases that clear it insert with insertOrThrow, so a
        // constraint violation throws instead of replacing the existing row.
        boolean allowReplace = true;
        // Starts with the request URI; some cases add related URIs so that observers of dependent
        // queries also refresh.
        HashSet<Uri> notifications = new HashSet<>(1);
        notifications.add(uri);
        switch (URI_MATCHER.match(uri)) {
            case GEOGRAPHY_TABLE:
                allowReplace = false;
                tableName = "favourite_geographies";
                // contentUri serves only to build the returned row URI.
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case RECENT_ROUTES_TABLE:
                allowReplace = false;
                tableName = "recent_routes";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case RESROBOT_STOPID_MAPPING_TABLE:
                allowReplace = false;
                tableName = "ResRobotStopMappingTable";
                contentUri = ProviderUriBuilder.buildResRobotStopMappingUri(authority);
                break;
            case ORDER_TABLE:
                allowReplace = false;
                tableName = "OrderTable";
                contentUri = Order.OrderContract.contentUri(authority);
                break;
            case ORDER_PRODUCT_TABLE:
                allowReplace = false;
                tableName = "OrderProductTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case QR_PRODUCT_TABLE:
                // QR tables keep the default replace, so inserting a row whose key already exists
                // overwrites that row.
                tableName = "QRProductTable";
                contentUri = Ticket.TicketContract.TicketProductContract.buildProductUri(authority);
                break;
            case PTA_PRODUCT_MEDIUM:
                allowReplace = false;
                tableName = "PTAProductMediumTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case PTA_CONTACT:
                allowReplace = false;
                tableName = "PTAContactTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case PTA_CLIENT_FEATURES:
                allowReplace = false;
                tableName = "PTAClientFeature";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case QR_TABLE:
                tableName = "QRTable";
                contentUri = Ticket.TicketContract.buildTicketUri(authority);
                break;
            case PTA_PRODUCT_GROUP_TABLE:
                // Also notifies the order content URI.
                notifications.add(Order.OrderContract.contentUri(authority));
                tableName = "PTAProductGroupTable";
                contentUri = ProductGroup.ProductGroupTable.uri(authority);
                break;

            case PTA_PRODUCT_CALENDAR_JOINED:
                // Calendar changes also notify the product table and the product-group URIs.
                notifications.add(ContentContract.buildContentUri(authority, "PTAProductTable"));
                notifications.add(ProductGroup.ProductGroupTable.uri(authority));
                tableName = "ProductCalendar";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;

            case PTA_PRODUCT_TABLE:
                notifications.add(Order.OrderContract.contentUri(authority));
                tableName = "PTAProductTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case PAYMENT_CARD:
                tableName = "CreditCardTable";
                contentUri = CreditCardPaymentMethod.CreditCardTable.contentUri(authority);

                // The payment-method queries depend on the card count and on the card join, so
                // their all, filtered and plain URIs are notified too.
                notifications.add(PaymentMethod.PaymentMethodContract.allUri(authority));
                notifications.add(PaymentMethod.PaymentMethodContract.filteredUri(authority));
                notifications.add(PaymentMethod.PaymentMethodContract.contentUri(authority));
                break;
            case PTA_PAYMENT_METHODS:
                tableName = "PTAPaymentMethodsTable";
                contentUri = PaymentMethod.PaymentMethodContract.contentUri(authority);
                allowReplace = false;
                notifications.add(PaymentMethod.PaymentMethodContract.allUri(authority));
                notifications.add(PaymentMethod.PaymentMethodContract.filteredUri(authority));
                break;
            case PTA:
                allowReplace = true; // this allows for entry update
                tableName = "PTATable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                // PTA rows are joined into the contact, payment-method and medium queries, so
                // those URIs refresh as well.
                notifications.add(ContentContract.buildContentUri(authority, "PTAContactTable"));
                notifications.add(PaymentMethod.PaymentMethodContract.allUri(authority));
                notifications.add(PaymentMethod.PaymentMethodContract.filteredUri(authority));
                notifications.add(PaymentMethod.PaymentMethodContract.contentUri(authority));
                notifications.add(ContentContract.buildContentUri(authority, "PTAProductMediumTable"));
                break;
            case PTA_STOP:
                allowReplace = false;
                tableName = "PTAStopTable";
                contentUri = Stop.StopContract.buildStopUri(authority);
                break;
            case PTA_ZONE:
                allowReplace = false;
                tableName = "PTAZoneTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case PTA_RECENT_STOPS:
                allowReplace = false;
                tableName = "PTARecentStopsTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            case PTA_RECENT_ZONES:
                allowReplace = false;
                tableName = "PTARecentZonesTable";
                contentUri = ContentContract.buildContentUri(authority, tableName);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Opened only after the URI is validated, so an unknown URI throws without touching the
        // database.
        SQLiteDatabase database = helper().getWritableDatabase();
        long rowId;
        if (allowReplace) {
            // CONFLICT_REPLACE deletes any row that collides on a unique key and then inserts the
            // new one; on other failures it returns -1.
            rowId = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // insertOrThrow raises SQLException when the row cannot be inserted.
            rowId = database.insertOrThrow(tableName, null, values);
        }

        // Outside a batch, observers hear at once. Inside applyBatch the URIs wait until the
        // transaction has ended, so observers do not re-query part-way through it.
        if (!isInBatch()) {
            for (Uri uri1 : notifications) {
                resolver.notifyChange(uri1, null);
            }
        } else {
            addPendingNotifications(notifications);
        }
        // Appends the new row id to the table's content URI; for example, id 42 gives that URI
        // with /42 on the end.
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    /**
     * Builds a positional INSERT for a compiled statement: ('PTAZoneTable', [pta, name]) gives
     * 'INSERT  INTO PTAZoneTable (pta,name) VALUES (?,?);'. Placeholders are numbered from 1 in
     * field order, which bulkInsert relies on when it binds index i + 1.
     */
    public static String buildInsertSql(String tableName, String[] fieldNames) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT ");
        builder.append(" INTO ").append(tableName).append(" (");
        //table field names
        for (int i = 0; i < fieldNames.length; i++) {
            builder.append(fieldNames[i]);
            if (i != fieldNames.length - 1) {
                builder.append(",");
            }
        }

        //insert "?"
        builder.append(") VALUES (");
        for (int i = 0; i < fieldNames.length; i++) {
            builder.append("?");
            if (i != fieldNames.length - 1) {
                builder.append(",");
            }
        }
        builder.append(");");
        return builder.toString();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // One transaction covers all rows. The URI check runs inside try, so an unsupported URI
        // still has its transaction ended in finally.
        SQLiteDatabase database = helper().getWritableDatabase();
        database.beginTransaction();
        int rows = 0;

        try {
            String table;
            String[] fieldNames;
            ColumnType[] columnTypes;
            switch (URI_MATCHER.match(uri)) {
                case PTA_STOP:
                    table = "PTAStopTable";
                    // fieldNames and columnTypes are parallel arrays: entry i of each describes
                    // the same column, which is placeholder i + 1 of the statement.
                    fieldNames = new String[]{"pta", "stopId", "name", "nameLc", "longitude", "latitude", "zoneId",
                            "sinLongitude", "sinLatitude", "cosLongitude", "cosLatitude", "valid_arrival_stops",
                            "transport_means"};
                    columnTypes = new ColumnType[]{
                            ColumnType.STRING, // pta
                            ColumnType.LONG, // stopId
                            ColumnType.STRING, // name
                            ColumnType.STRING, // nameLc
                            ColumnType.DOUBLE, // longitude
                            ColumnType.DOUBLE, // latitude
                            ColumnType.LONG, // zoneId
                            ColumnType.DOUBLE, // sinLongitude
                            ColumnType.DOUBLE, // sinLatitude
                            ColumnType.DOUBLE, // cosLongitude
                            ColumnType.DOUBLE, // cosLatitude
                            ColumnType.STRING, // validArrivalStops
                            ColumnType.STRING // transportMeans
                    };
                    break;
                case PTA_ZONE:
                    table = "PTAZoneTable";
                    fieldNames = new String[]{"pta", "name", "nameLc", "zoneId"};
                    columnTypes = new ColumnType[]{
                            ColumnType.STRING, // pta
                            ColumnType.STRING, // name
                            ColumnType.STRING, // nameLc
                            ColumnType.LONG // zoneId
                    };
                    break;
                default:
                    throw new UnsupportedOperationException("unsupported uri: " + uri);
            }

            // Guards the parallel arrays; a length mismatch would misalign every binding.
            if (fieldNames.length != columnTypes.length) {
                throw new UnsupportedOperationException("Field list and field type list not of same length!");
            }

            // Compiled once and executed again for each row. Each row rebinds every placeholder,
            // so no value from the previous row carries over.
            SQLiteStatement statement = database.compileStatement(buildInsertSql(table, fieldNames));
            for (ContentValues value : values) {
                for (int i = 0; i < fieldNames.length; i++) {
                    switch (columnTypes[i]) {
                        case BLOB:
                            throw new UnsupportedOperationException("unsupported field type: BLOB");
                        case DOUBLE:
                            // DOUBLE and LONG columns need a Number in the ContentValues. A
                            // missing key yields null and throws, which aborts the whole
                            // transaction because setTransactionSuccessful is never reached.
                            statement.bindDouble(i + 1, ((Number) value.get(fieldNames[i])).doubleValue());
                            break;
                        case LONG:
                            statement.bindLong(i + 1, ((Number) value.get(fieldNames[i])).longValue());
                            break;
                        case NULL:
                            // A NULL column binds SQL NULL whatever the ContentValues hold.
                            statement.bindNull(i + 1);
                            break;
                        case STRING:
                            // A missing or null string is stored as NULL instead of failing.
                            if (value.getAsString(fieldNames[i]) == null) {
                                statement.bindNull(i + 1);
                                break;
                            }
                            statement.bindString(i + 1, value.getAsString(fieldNames[i]));
                            break;
                    }
                }

                // executeInsert returns -1 when no row was inserted, and such rows are not
                // counted.
                long rowId = statement.executeInsert();
                if (rowId != -1L) {
                    rows++;
                }
            }
            // Marked successful only after every row. endTransaction then commits, or rolls back
            // if anything threw.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Notifies only the request URI, after the commit, and does not check inBatch.
        resolver.notifyChange(uri, null);
        return rows;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ThreadLocal<Boolean> inBatch = this.inBatch;
        // An empty list returns at once, without opening the database or a transaction.
        int numOperations = operations.size();
        if (numOperations == 0) {
            return new ContentProviderResult[0];
        }

        SQLiteDatabase database = helper().getWritableDatabase();
        database.beginTransaction();
        try {
            // Set inside try, so the finally block always clears it, even if an operation throws.
            inBatch.set(Boolean.TRUE);
            ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                ContentProviderOperation operation = operations.get(i);
                // Yield points count from the second operation on. yieldIfContendedSafely commits
                // the work so far when another thread is waiting for the database, then sleeps 200
                // ms before resuming, so the batch is atomic only between yield points.
                if (i > 0 && operation.isYieldAllowed()) {
                    database.yieldIfContendedSafely(200L);
                }
                // apply calls back into insert, update or delete on this provider and can read
                // earlier results for back-references. Those calls see isInBatch() as true and
                // defer their notifications.
                results[i] = operation.apply(this, results, i);
            }
            database.setTransactionSuccessful();
            return results;
        } finally {
            // Cleared before endTransaction. Pending URIs are sent only after the transaction has
            // ended, whether it committed or rolled back.
            inBatch.set(Boolean.FALSE);
            database.endTransaction();
            notifyPendingChanges();
        }
    }

    public boolean isInBatch() {
        ThreadLocal<Boolean> inBatch = this.inBatch;
        // A thread that never entered a batch holds null here, which counts as false.
        return inBatch.get() != null && inBatch.get();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = null;
        String authority = uri.getAuthority();
        HashSet<Uri> notifications = new HashSet<>(1);
        notifications.add(uri);

        switch (URI_MATCHER.match(uri)) {
            // Clears all twenty tables one after another and returns the summed row count; a null
            // where clause deletes every row. This branch runs outside a transaction and sends no
            // change notifications.
            case ERASE_CODE: {
                SQLiteDatabase database = helper().getWritableDatabase();
                int rows = database.delete("QRTable", null, null);
                rows += database.delete("QRProductTable", null, null);
                rows += database.delete("PTATable", null, null);
                rows += database.delete("PTAContactTable", null, null);
                rows += database.delete("PTAClientFeature", null, null);
                rows += database.delete("CreditCardTable", null, null);
                rows += database.delete("OrderTable", null, null);
                rows += database.delete("OrderProductTable", null, null);
                rows += database.delete("PTAPaymentMethodsTable", null, null);
                rows += database.delete("PTAProductMediumTable", null, null);
                rows += database.delete("PTAProductGroupTable", null, null);
                rows += database.delete("PTAProductTable", null, null);
                rows += database.delete("favourite_geographies", null, null);
                rows += database.delete("PTAStopTable", null, null);
                rows += database.delete("PTARecentStopsTable", null, null);
                rows += database.delete("ProductCalendar", null, null);
                rows += database.delete("recent_routes", null, null);
                rows += database.delete("ResRobotStopMappingTable", null, null);
                rows += database.delete("PTAZoneTable", null, null);
                rows += database.delete("PTARecentZonesTable", null, null);
                return rows;
            }
            case PTA_STOP_ID:
                // Falls through. The id from the path is ANDed in front of any caller selection,
                // so PTAStopTable/5 with 'name=?' becomes '_id=5 AND name=?'.
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_STOP:
                tableName = "PTAStopTable";
                break;
            case PTA_ZONE_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_ZONE:
                tableName = "PTAZoneTable";
                break;
            case PTA_RECENT_STOPS_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_RECENT_STOPS:
                tableName = "PTARecentStopsTable";
                break;
            case QR_TABLE_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case QR_TABLE:
                tableName = "QRTable";
                break;
            case ORDER_TABLE_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case ORDER_TABLE:
                tableName = "OrderTable";
                break;
            case PTA_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA:
                tableName = "PTATable";
                break;
            case PTA_PAYMENT_METHODS_ID:
                // Payment methods use id here, matching PTA_PAYMENT_METHODS_ID in query().
                selection =
                        selection ==
                                null ? "id=" + uri.getLastPathSegment()
                                : "id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_PAYMENT_METHODS:
                tableName = "PTAPaymentMethodsTable";
                break;
            case PTA_PRODUCT_MEDIUM_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_PRODUCT_MEDIUM:
                tableName = "PTAProductMediumTable";
                break;
            case PAYMENT_CARD_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PAYMENT_CARD:
                // Card deletions also refresh the all and filtered payment-method views.
                notifications.add(PaymentMethod.PaymentMethodContract.allUri(authority));
                notifications.add(PaymentMethod.PaymentMethodContract.filteredUri(authority));
                tableName = "CreditCardTable";
                break;
            // Contact and client-feature rows have no item path, so only the caller's selection
            // limits which rows go.
            case PTA_CONTACT:
                tableName = "PTAContactTable";
                break;
            case PTA_CLIENT_FEATURES:
                tableName = "PTAClientFeature";
                break;
            case PTA_PRODUCT_GROUP_TABLE_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_PRODUCT_GROUP_TABLE:
                // Group deletions also notify the order content URI, as inserts do.
                notifications.add(Order.OrderContract.contentUri(authority));
                tableName = "PTAProductGroupTable";
                break;
            case PTA_PRODUCT_CALENDAR_JOINED_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_PRODUCT_CALENDAR_JOINED:
                notifications.add(ContentContract.buildContentUri(authority, "PTAProductTable"));
                notifications.add(ProductGroup.ProductGroupTable.uri(authority));
                tableName = "ProductCalendar";
                break;
            case PTA_RECENT_ZONES_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment()
                                : "_id=" + uri.getLastPathSegment() + " AND " + selection;
            case PTA_RECENT_ZONES:
                tableName = "PTARecentZonesTable";
                break;
            // These tables have no item path, so only the caller's selection limits the delete.
            case GEOGRAPHY_TABLE:
                tableName = "favourite_geographies";
                break;
            case RECENT_ROUTES_TABLE:
                tableName = "recent_routes";
                break;
            case RESROBOT_STOPID_MAPPING_TABLE:
                tableName = "ResRobotStopMappingTable";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A null selection deletes every row of the chosen table.
        int rows = helper().getWritableDatabase().delete(tableName, selection, selectionArgs);
        if (!isInBatch()) {
            for (Uri notification : notifications) {
                resolver.notifyChange(notification, null);
            }
        } else {
            addPendingNotifications(notifications);
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = null;
        HashSet<Uri> notifications = new HashSet<>(1);
        notifications.add(uri);

        // Only the QR, QR product and PTA tables can be updated; every other URI throws.
        switch (URI_MATCHER.match(uri)) {
            case QR_TABLE_ID:
                selection =
                        selection ==
                                null ? "_id=" + uri.getLastPathSegment() : "_id" +
                                "=" +
                                uri.getLastPathSegment() +
                                " AND " +
                                selection;
            case QR_TABLE:
                tableName = "QRTable";
                break;
            case QR_PRODUCT_TABLE:
                tableName = "QRProductTable";
                break;
            case PTA_ID:
                // Replaces any caller selection instead of combining with it, unlike the QRTable
                // item case; selectionArgs are still passed through.
                selection = "_id=" + uri.getLastPathSegment();
            case PTA:
                tableName = "PTATable";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifications follow the same immediate-or-deferred rule as in insert and delete.
        int rows = helper().getWritableDatabase().update(tableName, values, selection, selectionArgs);
        if (!isInBatch()) {
            for (Uri notification : notifications) {
                resolver.notifyChange(notification, null);
            }
        } else {
            addPendingNotifications(notifications);
        }
        return rows;
    }

    /**
     * Sends each pending URI once, then sets the thread's set to null so a later batch on the same
     * thread starts empty. A null or empty set is only reset.
     */
    public void notifyPendingChanges() {
        ThreadLocal<HashSet<Uri>> pendingNotifications = this.pendingNotifications;
        HashSet<Uri> uris = pendingNotifications.get();
        if (uris != null && !uris.isEmpty()) {
            for (Uri uri : uris) {
                resolver.notifyChange(uri, null);
            }
        }
        pendingNotifications.set(null);
    }

    /**
     * Binding kind for each bulkInsert column: BLOB is rejected with
     * UnsupportedOperationException, and NULL always binds SQL NULL.
     */
    public enum ColumnType {
        STRING,
        LONG,
        DOUBLE,
        BLOB,
        NULL
    }
}
