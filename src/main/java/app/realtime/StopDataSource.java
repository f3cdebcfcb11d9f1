/*
 * Holds the content gateway, provider authority, monitoring service and table name used to look up
 * stops and their departures. findByNameAndZone queries the stop URI for rows that match a name
 * and zone. The resulting cursor is mapped into a Stop by StopQueryFunction kind 1, wrapped in a
 * TaggedFunction. That function throws IOException when no row matches.
 */
package app.realtime;

import android.net.Uri;

import api.MonitoringService;
import app.database.ContentGateway;
import io.reactivex.Single;
import app.payment2.TaggedFunction;
import app.provider.FavoriteColumns;
import app.order.Stop.StopContract;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StopDataSource {

    public final MonitoringService mapper;
    public final ContentGateway resolver;
    public final String table;
    public final String authority;
    public static final Logger LOG = LoggerFactory.getLogger(StopDataSource.class);

    public StopDataSource(ContentGateway resolver, String authority, MonitoringService mapper, String table) {
        this.resolver = resolver;
        this.authority = authority;
        this.mapper = mapper;
        this.table = table;
    }

    public final Single findByNameAndZone(String name, Integer zone) {
        // StopQueryFunction reads the result columns by the names stopId and favorite, so these
        // projections must come back under those names.
        String[] projColumns = new String[]{"PTAStopTable.stopId", FavoriteColumns.stopFavoriteColumn};
        // String.valueOf turns a null zone into the text "null", so it is bound as that string and
        // not as SQL NULL.
        String[] namePair = new String[]{name, String.valueOf(zone)};
        String selection = "PTAStopTable.name=? AND PTAStopTable.zoneId=?";
        String sortOrder = null;
        ContentGateway resolveRes = this.resolver;
        Uri singleStopUri = StopContract.buildStopUri(this.authority);
        StopQueryFunction func = new StopQueryFunction(name, zone, 1);
        Single resource = resolveRes.query(singleStopUri, projColumns, selection, namePair, sortOrder);
        TaggedFunction funcTag = new TaggedFunction(6, func);
        Single postTaskFunc = resource.map(funcTag);
        return postTaskFunc;
    }
}
