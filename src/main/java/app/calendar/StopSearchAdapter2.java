/*
 * Backs a searchable list of stops and zones read from a content provider. Its Filter runs a
 * lowercase LIKE query off the UI thread, choosing a stop, a merged zone-and-stop, or a zone-only
 * query from the two mode flags. It hands the cursor back to the adapter, where bindView draws
 * each row with match highlighting, icons and distances. replaceProviderData refreshes one pta
 * value's stop or zone rows from the remote service using blocking calls. Nested functions and
 * query handlers resolve ids and names to stops and zones, either as RxJava streams or as async
 * queries that end in a callback.
 */
package app.calendar;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import androidx.core.util.Pair;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import app.RoutePlannerApplication;
import api.pta.PtaService;
import ca.Callback;
import app.database.ContentGateway;
import app.database.QueryHandler;
import app.model.StopRef;
import app.model.ZoneInfo;
import app.order.Stop;
import app.order.Zone;
import app.pinch.DistanceFormat;
import app.pinch.HtmlUtils;
import app.provider.FavoriteColumns;
import app.provider.ContentContract;
import app.provider.PtaZoneQueries;
import app.sales.SalesDataSource;
import no.ralmelin.android.activity.BusStopActivity;
import no.ralmelin.android.activity.RealTimeActivity;
import no.ralmelin.android.gui.view.GenericRowView;
import no.lornerix.android.R;

public final class StopSearchAdapter2 extends CursorAdapterBase {

    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(StopSearchAdapter2.class);

    /**
     * Set by publishResults from the filter constraint; bindView wraps its first case-insensitive
     * match in each title in bold and underline.
     */
    public String searchText;
    public final Drawable favoriteIcon;
    /**
     * In stop mode, a distance is shown only when this is DEPARTURE; it is also passed to
     * loadStops on every stop filter.
     */
    public BusStopActivity.Direction stopMode;
    public Integer zoneFilterId;
    public final ContentGateway loaderManager;
    /**
     * stopSearchMode is tested first in performFiltering and bindView, so it wins when both flags
     * are true; with both false, the zone-only query and the last bindView branch apply.
     */
    public boolean stopSearchMode = true;
    public boolean zoneSearchMode = false;

    public final SalesDataSource dataSource;
    public final PtaService stopApi;

    public StopSearchAdapter2(Context context, ContentGateway loaderManager, SalesDataSource dataSource, PtaService stopApi) {
        super(context);

        Context c = context;

        // Tinted once here and then reused as the left title drawable of every favorite row.
        this.favoriteIcon = androidx.core.content.ContextCompat.getDrawable(c, R.drawable.ic_favorite_white_24dp);
        this.loaderManager = loaderManager;
        this.dataSource = dataSource;

        this.favoriteIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(c, R.color.md_amber_600), PorterDuff.Mode.SRC_ATOP);

        this.stopApi = stopApi;
    }

    /**
     * Matches zones whose nameLc contains the constraint anywhere, because it is wrapped in %
     * wildcards; any % or _ inside the constraint also acts as a wildcard. The caller must
     * lowercase the constraint to match nameLc, as performFiltering does. Rows come back with
     * exact matches first, then prefix matches, then the rest.
     */
    public static Cursor queryZonesByName(StopSearchAdapter2 self, String constraint) {

        String[] selectionArgs = {"%" + constraint + "%"};

        ContentResolver contentResolver = self.mContext.getContentResolver();

        RoutePlannerApplication.instance.initModules();
        Uri zonesUri = ContentContract.buildContentUri("no.lornerix.android.provider", "PTAZoneTable");
        Cursor zoneCursor = contentResolver.query(
                zonesUri,
                PtaZoneQueries.zoneProjection,
                "nameLc LIKE ?",
                selectionArgs,
                buildMatchOrder("nameLc", constraint)
        );
        return zoneCursor;
    }

    /**
     * The constraint is escaped with sqlEscapeString because it is pasted into the ORDER BY text
     * rather than bound as an argument. Example: field nameLc and constraint "bay" give CASE WHEN
     * nameLc = 'bay' THEN 1 WHEN nameLc LIKE 'bay%' THEN 2 ELSE 3 END, nameLc. So "bay" ranks 1,
     * "bayside" ranks 2 and "east bay" ranks 3, and ties sort by the field itself.
     */
    public static String buildMatchOrder(String field, String constraint) {
        return String.format(
                "CASE WHEN %s = %s THEN 1 WHEN %s LIKE %s THEN 2 ELSE 3 END, %s",
                field, DatabaseUtils.sqlEscapeString(constraint),
                field, DatabaseUtils.sqlEscapeString(constraint + "%"),
                field
        );
    }

    /**
     * Slots one and three are looked up as stop ids and slots two and four as zone ids, each
     * subscribed on the io scheduler. The four lookups can therefore run at the same time. An id
     * of -1 yields an empty slot. zip waits for all four lists and passes them in order to
     * TravelCardMapper.
     */
    public static Single createDataStream(
            ContentResolver resolver,
            int idx1, int idx2, int idx3, int idx4) {

        final Scheduler scheduler = Schedulers.io();

        final Maybe p1 =
                Single.just(idx1).flatMapMaybe(new StopLookupFunction(resolver)).subscribeOn(scheduler);

        final Maybe p2 =
                Single.just(idx2).flatMapMaybe(new ZoneLookupFunction(resolver)).subscribeOn(scheduler);

        final Maybe p3 =
                Single.just(idx3).flatMapMaybe(new StopLookupFunction(resolver)).subscribeOn(scheduler);

        final Maybe p4 =
                Single.just(idx4).flatMapMaybe(new ZoneLookupFunction(resolver)).subscribeOn(scheduler);

        final TravelCardMapper cardMapper = new TravelCardMapper();

        // Each slot becomes a list of zero or one value, so an empty lookup does not end the
        // combined stream.
        final Single f1 = p1.map(Collections::singletonList).defaultIfEmpty(Collections.emptyList()).toSingle();
        final Single f2 = p2.map(Collections::singletonList).defaultIfEmpty(Collections.emptyList()).toSingle();
        final Single f3 = p3.map(Collections::singletonList).defaultIfEmpty(Collections.emptyList()).toSingle();
        final Single f4 = p4.map(Collections::singletonList).defaultIfEmpty(Collections.emptyList()).toSingle();

        return Single.zip(f1, f2, f3, f4, cardMapper);
    }

    /**
     * Example: a stored 0.99999 gives acos of about 0.0044721 rad, times the radius, about 28,492
     * m. The int cast truncates. The result is never negative, so -1 can serve as a no-distance
     * marker in bindView. A value above 1 makes acos return NaN, which the cast turns into 0.
     */
    public static int distanceMeters(Cursor cursor) {
        // the distance column holds the cosine of the central angle; scaled by the earth's mean radius in meters
        int v = cursor.getColumnIndex("distance");
        double cd = cursor.getDouble(v);
        int meters = (int) (Math.acos(cd) * 6.371009E06);
        return meters;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        GenericRowView row = (GenericRowView) view;

        if (stopSearchMode) {
            String name = cursor.getString(cursor.getColumnIndex("stopName"));

            int countStopNameIdx = cursor.getColumnIndex("countStopName");
            int countStopZoneNameIdx = cursor.getColumnIndex("countStopZoneName");

            // The zone name is appended only when both count columns exist, more than one stop
            // shares this name, the two counts differ, and a zoneName column is present. Example:
            // stopNameCount 3 and stopZoneNameCount 1 turn "Central" into "Central (Zone A)".
            if (countStopNameIdx != -1 && countStopZoneNameIdx != -1) {
                int stopNameCount = cursor.getInt(countStopNameIdx);
                int stopZoneNameCount = cursor.getInt(countStopZoneNameIdx);

                if (stopNameCount > 1 && stopZoneNameCount != stopNameCount && cursor.getColumnIndex("zoneName") != -1) {
                    name += " (" + cursor.getString(cursor.getColumnIndex("zoneName")) + ")";
                }
            }

            if (searchText != null && !"".equals(searchText)) {
                // Pattern.quote makes the search text literal, and (?i) matches it regardless of
                // case. $1 keeps the matched text's own casing, and only the first hit is wrapped.
                // The result is parsed as HTML by fromHtmlCompat.
                name = name.replaceFirst("(?i)(" + Pattern.quote(searchText) + ")", "<b><u>$1</u></b>");
            }
            row.setTitle(HtmlUtils.fromHtmlCompat(name));

            // Rows carrying a weight column get the recent icon instead of the favorite or normal
            // icon.
            if (cursor.getColumnIndex("weight") != -1) {
                row.setTitleIcon(R.drawable.ic_action_place_recent);

                // The distance shows only when the column exists and stopMode is DEPARTURE;
                // otherwise -1 stands for no distance.
                int meters = cursor.getColumnIndex("distance") != -1 && stopMode == BusStopActivity.Direction.DEPARTURE ? distanceMeters(cursor) : -1;

                if (meters != -1) {
                    String dist = DistanceFormat.formatDistance(meters);
                    row.setDetailText(dist);
                } else {
                    // INVISIBLE keeps the detail view's layout space while hiding it.
                    row.detailView.setVisibility(View.INVISIBLE);
                    row.setDetailText("");
                }
            } else {
                // Rows without a weight column must carry a favorite column, or
                // getColumnIndexOrThrow throws IllegalArgumentException.
                boolean isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1;
                if (isFavorite) {
                    row.titleView.setCompoundDrawablesWithIntrinsicBounds(favoriteIcon, null, null, null);
                } else {
                    row.setTitleIcon(R.drawable.ic_action_place_normal);
                }

                int meters = cursor.getColumnIndex("distance") != -1 && stopMode == BusStopActivity.Direction.DEPARTURE ? distanceMeters(cursor) : -1;

                if (meters != -1) {
                    String dist = DistanceFormat.formatDistance(meters);
                    row.setDetailText(dist);
                } else {
                    row.setDetailText("");
                }
            }

        } else if (zoneSearchMode) {
            // Zone mode reads the merged cursor: stop rows have a stopName column and are titled
            // "stop (zone)", while zone rows show just the zone name. A row with no zoneName
            // column falls back to the name column.
            String name;
            String subtitle = null;

            if (cursor.getColumnIndex("stopName") != -1) {
                subtitle = cursor.getString(cursor.getColumnIndex("stopName"));
            }
            if (cursor.getColumnIndex("zoneName") != -1) {
                name = cursor.getString(cursor.getColumnIndex("zoneName"));
            } else {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            if (subtitle != null) {
                name = subtitle + " (" + name + ")";
            }
            row.setTitleIcon(R.drawable.ic_action_place_normal);
            if (searchText != null && !"".equals(searchText)) {
                name = name.replaceFirst("(?i)(" + Pattern.quote(searchText) + ")", "<b><u>$1</u></b>");
            }
            row.setTitle(HtmlUtils.fromHtmlCompat(name));

            if (cursor.getColumnIndex("weight") != -1) {
                row.setTitleIcon(R.drawable.ic_action_place_recent);
                row.detailView.setVisibility(View.INVISIBLE);
            } else {
                // A missing stopName column marks the row as a zone, which gets the zone icon.
                if (cursor.getColumnIndex("stopName") == -1) {
                    row.setTitleIcon(R.drawable.ic_action_place_zone);
                } else {
                    row.setTitleIcon(R.drawable.ic_action_place_normal);
                }

                // Unlike stop mode, zone and default modes show a distance whenever the column
                // exists, whatever stopMode is.
                int meters = cursor.getColumnIndex("distance") != -1 ? distanceMeters(cursor) : -1;

                if (meters != -1) {
                    String dist = DistanceFormat.formatDistance(meters);
                    row.setDetailText(dist);
                } else {
                    row.setDetailText("");
                }
            }

        } else {

            // The default mode reads the zone-only cursor from queryZonesByName, so titles come
            // from the zone name column.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (searchText != null && !"".equals(searchText)) {
                name = name.replaceFirst("(?i)(" + Pattern.quote(searchText) + ")", "<b><u>$1</u></b>");
            }
            row.setTitle(HtmlUtils.fromHtmlCompat(name));

            if (cursor.getColumnIndex("weight") != -1) {
                row.setTitleIcon(R.drawable.ic_action_place_recent);
                row.detailView.setVisibility(View.INVISIBLE);
            } else {
                if (cursor.getColumnIndex("stopName") == -1) {
                    row.setTitleIcon(R.drawable.ic_action_place_zone);
                } else {
                    row.setTitleIcon(R.drawable.ic_action_place_normal);
                }

                int meters = cursor.getColumnIndex("distance") != -1 ? distanceMeters(cursor) : -1;

                if (meters != -1) {
                    String dist = DistanceFormat.formatDistance(meters);
                    row.setDetailText(dist);
                } else {
                    row.setDetailText("");
                }
            }

        }
    }

    /**
     * Chains the data source's current id through an arrivals query, a cursor mapper and a
     * where-clause builder. performFiltering blocks on the result, treats it as a SQL fragment and
     * joins it with AND. An empty Maybe gives null from blockingGet, so the filter then matches on
     * stop name only.
     */
    public final Maybe loadStops(final BusStopActivity.Direction direction, final Integer zoneId) {

        Maybe currentId = dataSource.currentId();
        Maybe arrivals = currentId.flatMap(new StopArrivalsQuery(this)::apply);
        Maybe mapped = arrivals.map(new StopArrivalsCursorMapper()::apply);
        return mapped.map(new StopIdWhereClause(direction, zoneId)::apply);

    }

    public final int zoneIdAt(int position) {
        // This moves the adapter's own cursor, so callers see its position changed afterwards.
        mCursor.moveToPosition(position);

        final int zoneId;
        if (stopSearchMode || (zoneSearchMode && mCursor.getColumnIndex("zoneId") != -1)) {
            zoneId = mCursor.getInt(mCursor.getColumnIndex("zoneId"));
        } else {
            zoneId = mCursor.getInt(mCursor.getColumnIndex("zoneId"));
        }
        return zoneId;
    }

    /**
     * Blocks the calling thread on the data source and the remote service. The fetch and mapping
     * finish before anything is deleted, so a failed fetch throws and leaves the old rows in
     * place. On success, every row with this pta is deleted and the new rows are bulk inserted in
     * service order.
     */
    public final void replaceProviderData(Class type, String pta) {

        ContentResolver contentResolver = mContext.getContentResolver();

        Uri uri;
        if (type == Stop.class) {
            RoutePlannerApplication.instance.initModules();
            uri = Stop.StopContract.buildStopUri("no.lornerix.android.provider");
        } else {
            if (type != Zone.class) {
                // Only Stop and Zone are accepted; any other class throws before any query or
                // network call.
                throw new RuntimeException("Unsupported type!");
            }
            RoutePlannerApplication.instance.initModules();
            uri = ContentContract.buildContentUri("no.lornerix.android.provider", "PTAZoneTable");
        }

        ContentValues[] contentValues;

        if (type == Stop.class) {
            Maybe maybe = dataSource.currentId();

            // An empty Maybe makes blockingGet return null, and that null id is passed straight to
            // getStops.
            Integer id = (Integer) maybe.blockingGet();

            Single single = stopApi.getStops(pta, id);
            StopListMapper stopListMapper = new StopListMapper();
            Single mapSingle = single.map(stopListMapper);
            Object result = mapSingle.blockingGet();

            List<Stop> en = (List<Stop>) result;
            contentValues = new ContentValues[en.size()];

            for (int index = 0; index < contentValues.length; index++) {
                Stop value = en.get(index);
                ContentValues cv = new ContentValues();
                cv.put("pta", pta);
                cv.put("stopId", Integer.valueOf(value.stopId));
                String name = value.stopName;
                cv.put("name", name);
                // Lowercased with Locale.US, like the filter constraint, so LIKE matches on nameLc
                // do not depend on the device locale.
                cv.put("nameLc", name.toLowerCase(Locale.US));
                cv.put("longitude", Double.valueOf(value.longitude));
                cv.put("latitude", Double.valueOf(value.latitude));
                cv.put("zoneId", Integer.valueOf(value.zoneId));
                cv.put("valid_arrival_stops", Stop.listToString(value.validArrivalStops));
                cv.put("transport_means", Stop.listToString(value.transportMeans));
                // The sine and cosine columns are copied as precomputed by Stop, alongside the raw
                // coordinates.
                cv.put("sinLongitude", Double.valueOf(value.sinLongitude));
                cv.put("sinLatitude", Double.valueOf(value.sinLatitude));
                cv.put("cosLongitude", Double.valueOf(value.cosLongitude));
                cv.put("cosLatitude", Double.valueOf(value.cosLatitude));
                contentValues[index] = cv;
            }

        } else if (type == Zone.class) {
            Single single = stopApi.getZones(pta);
            ZoneListMapper zoneListMapper = new ZoneListMapper();
            Single mapSingle = single.map(zoneListMapper);
            Object result = mapSingle.blockingGet();

            List<Zone> en = (List<Zone>) result;

            contentValues = new ContentValues[en.size()];

            for (int index = 0; index < contentValues.length; index++) {
                Zone value = en.get(index);
                ContentValues cv = new ContentValues();
                cv.put("pta", pta);
                cv.put("name", value.name);
                cv.put("nameLc", value.name.toLowerCase(Locale.US));
                cv.put("zoneId", Integer.valueOf(value.zoneId));
                contentValues[index] = cv;
            }

        } else {
            throw new RuntimeException("Type error, must be either Stop or Zone");
        }

        // Both calls share the same uri and pta, so a refresh replaces that pta's rows and leaves
        // other pta values alone.
        contentResolver.delete(uri, "pta=?", new String[]{pta});

        contentResolver.bulkInsert(uri, contentValues);
    }

    @Override
    public final Filter getFilter() {
        return new StopFilter(this);
    }


    public final class StopFilter extends Filter {

        public final StopSearchAdapter2 outer;

        public StopFilter(StopSearchAdapter2 outer) {
            this.outer = outer;
        }

        @Override
        public final FilterResults performFiltering(CharSequence ch) {
            StopSearchAdapter2 o = outer;

            final Cursor cursor;
            final String constraint = ch.toString().toLowerCase(Locale.US);

            if (o.stopSearchMode) {
                Maybe source = o.loadStops(o.stopMode, o.zoneFilterId);

                String ret = (String) source.blockingGet();

                final String selection;
                if (ret == null) {
                    selection = "stopNameLc LIKE ?";
                } else {
                    // The fragment from loadStops is appended as raw SQL; only the name pattern is
                    // a bound argument.
                    selection = "stopNameLc LIKE ? AND " + ret;
                }

                String[] selectionArgs = {"%" + constraint + "%"};

                String[] projection = Stop.StopContract.stopProjection;

                ContentResolver contentResolver = o.mContext.getContentResolver();

                RoutePlannerApplication.instance.initModules();
                Uri uri = Stop.StopContract.buildSinglesUri("no.lornerix.android.provider");

                final String sortOrder = buildMatchOrder("stopNameLc", constraint);

                cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

            } else if (o.zoneSearchMode) {
                // Zone mode merges a zone cursor with stops whose stop name or zone name contains
                // the constraint; both bound arguments hold the same pattern.
                Cursor zoneCursor = queryZonesByName(o, constraint);

                final String[] selectionArgs = {
                        "%" + constraint + "%",
                        "%" + constraint + "%"
                };

                ContentResolver contentResolver = o.mContext.getContentResolver();

                RoutePlannerApplication.instance.initModules();
                Uri uri = Stop.StopContract.buildSinglesUri("no.lornerix.android.provider");

                String sortOrder = buildMatchOrder("stopNameLc", constraint);

                Cursor stopCursor = contentResolver.query(uri, Stop.StopContract.stopProjection, "stopNameLc LIKE ? OR zoneNameLc LIKE ?", selectionArgs, sortOrder);
                // MergeCursor lists all zone rows before all stop rows, and each part keeps its
                // own sort order.
                cursor = new MergeCursor(new Cursor[]{zoneCursor, stopCursor});
            } else {
                cursor = queryZonesByName(o, constraint);
            }

            FilterResults results = new FilterResults();
            // A null cursor from the provider is reported as a count of zero.
            results.count = cursor != null ? cursor.getCount() : 0;
            results.values = cursor;
            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            StopSearchAdapter2 o = outer;
            // searchText keeps the constraint's original casing; bindView's case-insensitive match
            // makes that harmless.
            o.searchText = constraint.toString();
            o.changeCursor((Cursor) results.values);
        }
    }

    /**
     * Takes batch results and does nothing with them.
     */
    public static final class BatchResultHandler extends QueryHandler {

        public BatchResultHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public final void onBatchComplete(int token, ContentProviderResult[] cpr) {
        }
    }

    /**
     * Ignores insert and update completions; only QueryHandler's default behaviour applies to
     * other callbacks.
     */
    public static final class NoopQueryHandler extends QueryHandler {
        public NoopQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        public final void onInsertComplete(Object cookie) {
        }

        @Override
        public final void onUpdateComplete(final int token, final Object cookie) {
        }

    }

    /**
     * Turns the service's ZoneInfo list into Zone objects in the same order, unboxing each zone id
     * to an int.
     */
    public static final class ZoneListMapper implements io.reactivex.functions.Function {
        @Override
        public final Object apply(Object o) {
            List<ZoneInfo> input = (List<ZoneInfo>) o;

            List ts = new ArrayList(input.size());
            for (ZoneInfo zoneInfo : input) {
                ts.add(new Zone(zoneInfo.getZoneId().intValue(), zoneInfo.getName()));
            }
            return ts;
        }
    }


    public static final class StopListMapper implements io.reactivex.functions.Function {

        @Override
        public final Object apply(Object o) {
            List<app.model.Stop> input = (List<app.model.Stop>) o;

            List ts = new ArrayList(input.size());
            for (app.model.Stop i : input) {
                // The favorite argument is null because the service data carries no favorite
                // state; the arrival stops and transport means are passed through.
                Stop s = new Stop(i.getStopId().intValue(), i.getName(), i.getWgs84Coordinate().getLatitude(),
                        i.getWgs84Coordinate().getLongitude(), i.getZoneId().intValue(), null, i.getValidArrivalStops(),
                        i.getTransportMeans());
                ts.add(s);
            }
            return ts;
        }
    }

    public static final class ZoneStopsQueryHandler extends QueryHandler {

        public static final String[] projection = {
                "PTAStopTable.stopId",
                "PTAStopTable.zoneId",
                "PTAStopTable.name AS stopName",
                "PTAZoneTable.name AS zoneName",
                "latitude",
                "longitude",
                FavoriteColumns.stopFavoriteColumn,
                "valid_arrival_stops",
                "transport_means"
        };


        public final ca.Callback<Stop[], String> callback;

        public ZoneStopsQueryHandler(ContentResolver resolver, ca.Callback<Stop[], String> callback) {
            super(resolver);
            this.callback = callback;
        }

        @Override
        public final void onQueryComplete(final int id, final Object obj, final Cursor cursor) {
            // Each row becomes a Stop, and onProgress gets that row's zone name. After the loop,
            // onSuccess gets the whole array exactly once. A null or empty cursor still produces
            // onSuccess, with an empty array.
            List<Stop> stops = new ArrayList<Stop>();
            if (cursor != null) {
                for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {

                    Stop e;

                    int stopId = cursor.getInt(cursor.getColumnIndexOrThrow("stopId"));
                    String stopName = cursor.getString(cursor.getColumnIndexOrThrow("stopName"));
                    double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                    double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                    int zoneId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
                    Boolean isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1;

                    e = new Stop(stopId,
                            stopName,
                            latitude,
                            longitude,
                            zoneId,
                            isFavorite,
                            Stop.parseIntList(cursor, cursor.getColumnIndexOrThrow("valid_arrival_stops")),
                            Stop.parseIntList(cursor, cursor.getColumnIndexOrThrow("transport_means")));

                    stops.add(e);

                    String zoneName = cursor.getString(cursor.getColumnIndexOrThrow("zoneName"));
                    callback.onProgress(zoneName);

                }
            }
            Stop[] arr = stops.toArray(new Stop[stops.size()]);
            callback.onSuccess(arr);

            // The base handler runs only after the callback has received the results.
            super.onQueryComplete(id, obj, cursor);
        }
    }

    public static final class StopByNameQueryHandler extends QueryHandler {

        public final ContentResolver resolver;
        public final ca.Callback<Stop[], String> callback;

        public StopByNameQueryHandler(ContentResolver resolver, RealTimeActivity.StopSearchCallback callback) {
            super(resolver);
            this.resolver = resolver;
            this.callback = callback;
        }

        @Override
        public final void onQueryComplete(final int token, final Object obj, final Cursor cursor) {

            ca.Callback<Stop[], String> cb = callback;

            if (cursor != null && cursor.moveToFirst()) {
                QueryHandler query = new ZoneStopsQueryHandler(resolver, cb);

                String stopName = cursor.getString(cursor.getColumnIndexOrThrow("stopName"));
                int index = cursor.getColumnIndexOrThrow("zoneId");
                int zoneId = cursor.getInt(index);
                RoutePlannerApplication.instance.initModules();
                Uri uri = Stop.StopContract.buildStopUri("no.lornerix.android.provider");
                String[] selectionArgs = {stopName, String.valueOf(zoneId)};
                query.startQuery(0, uri, ZoneStopsQueryHandler.projection, "PTAStopTable.name=? AND PTAStopTable.zoneId=?", selectionArgs, null);
            } else {
                cb.onSuccess(null);
            }

            super.onQueryComplete(token, obj, cursor);
        }
    }


    public static final class StopLookupFunction implements io.reactivex.functions.Function {
        public final ContentResolver resolver;

        public StopLookupFunction(ContentResolver resolver) {
            this.resolver = resolver;
        }

        /**
         * Maps a stop id to a Maybe of a pair: a StopRef for the stop and a StopRef for its zone.
         * A null id, -1 or no matching row gives an empty Maybe. Only the first row is read, and
         * the cursor is closed in finally on every path after the query.
         */
        @Override
        public final Object apply(Object o) {
            Integer input = (Integer) o;
            if (input == null || input.intValue() == -1) {
                return Maybe.empty();
            }

            final ContentResolver contentResolver = resolver;

            RoutePlannerApplication.instance.initModules();
            Uri stopUri = Stop.StopContract.buildStopUri("no.lornerix.android.provider");
            String[] projection = {
                    "PTAStopTable.stopId",
                    "PTAStopTable.zoneId",
                    "PTAStopTable.name AS stopName",
                    "PTAZoneTable.name AS zoneName"
            };

            final Cursor cursor = contentResolver.query(stopUri,
                    projection,
                    "PTAStopTable.stopId=?",
                    new String[]{Integer.toString(input.intValue())},
                    null);

            if (cursor == null) {
                return Maybe.empty();
            }
            try {
                if (!cursor.moveToFirst()) {
                    return Maybe.empty();
                }
                final int stopId;
                // Columns: stopId, zoneId, stopName, zoneName
                stopId = cursor.getInt(cursor.getColumnIndexOrThrow("stopId"));
                String stopName = cursor.getString(cursor.getColumnIndexOrThrow("stopName"));
                int zoneId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
                String zoneName = cursor.getString(cursor.getColumnIndexOrThrow("zoneName"));

                return Maybe.just(new Pair<>(
                        new StopRef(stopName, stopId),
                        new StopRef(zoneName, zoneId)
                ));
            } finally {
                cursor.close();
            }
        }
    }

    public static final class ZoneLookupFunction implements io.reactivex.functions.Function {
        public final ContentResolver resolver;

        public ZoneLookupFunction(ContentResolver resolver) {
            this.resolver = resolver;
        }

        /**
         * Maps a zone id to a Maybe of one StopRef holding the zone's name and id. A null id, -1
         * or no row gives an empty Maybe, and the cursor is always closed once it exists.
         */
        @Override
        public final Object apply(Object o) {
            Integer input = (Integer) o;
            if (input == null || input.intValue() == -1) {
                return Maybe.empty();
            }
            final ContentResolver contentResolver = resolver;

            RoutePlannerApplication.instance.initModules();
            Uri zoneUri = ContentContract.buildContentUri("no.lornerix.android.provider", "PTAZoneTable");
            String[] projection = {
                    "PTAZoneTable.zoneId",
                    "PTAZoneTable.name"
            };

            final Cursor cursor = contentResolver.query(zoneUri,
                    projection,
                    "PTAZoneTable.zoneId=?",
                    new String[]{Integer.toString(input.intValue())},
                    null);

            if (cursor == null) {
                return Maybe.empty();
            }
            try {
                if (!cursor.moveToFirst()) {
                    return Maybe.empty();
                }
                // Columns: zoneId, name
                final int stopId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
                final String stopName = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                return Maybe.just(new StopRef(stopName, stopId));
            } finally {
                cursor.close();
            }
        }
    }

}
