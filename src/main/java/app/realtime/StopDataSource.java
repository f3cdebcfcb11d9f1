package app.realtime;

import android.net.Uri;

import api.MonitoringService;
import app.database.QueryHelper;
import app.flow2.MapSingle;
import app.flow2.QuerySingle;
import app.payment2.TaggedFunction;
import columns.StopColumns;
import app.order.DataContract.StopContract;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up stops through the content resolver and fetches stop monitoring through the service.
 */
public final class StopDataSource {

    public final MonitoringService mapper;
    public final QueryHelper resolver;
    public final String table;
    public final String authority;
    public static final Logger LOG = LoggerFactory.getLogger(StopDataSource.class);

    public StopDataSource(QueryHelper resolver, String authority, MonitoringService mapper, String table) {
        this.resolver = resolver;
        this.authority = authority;
        this.mapper = mapper;
        this.table = table;
    }

    /**
     * The zone is bound as a string argument, and the query yields a Single of Stop that fails
     * when no row matches.
     */
    public final MapSingle findByNameAndZone(String name, Integer zone) {
        String[] projColumns = new String[]{"PTAStopTable.stopId", StopColumns.FAVORITE};
        String[] namePair = new String[]{name, String.valueOf(zone)};
        String selection = "PTAStopTable.name=? AND PTAStopTable.zoneId=?";
        String sortOrder = null;
        QueryHelper resolveRes = this.resolver;
        Uri singleStopUri = StopContract.buildStopUri(this.authority);
        StopQueryFunction func = new StopQueryFunction(name, zone, 1);
        QuerySingle resource = resolveRes.query(singleStopUri, projColumns, selection, namePair, sortOrder);
        TaggedFunction funcTag = new TaggedFunction(6, func);
        MapSingle postTaskFunc = new MapSingle(resource, funcTag);
        return postTaskFunc;
    }
}
