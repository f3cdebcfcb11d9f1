/*
 * Function whose kind picks one of two mappings. Kind 0 holds a StopDataSource and a Stop, ignores
 * its input, and requests monitoring data for the source's table and the stop's zone as an
 * Observable. Any other kind holds a name and zone and turns a stop query cursor into a Stop. It
 * reads the favorite flag and stop id from the first row, and a second stop id from the next row
 * when there is one.
 */
package app.realtime;

import android.database.Cursor;

import api.MonitoringService;
import io.reactivex.functions.Function;
import android.util.Pair;

import java.io.IOException;
import java.io.Serializable;

public final class StopQueryFunction implements Function {

    public final int kind;
    public final Object first;
    public final Serializable second;

    public StopQueryFunction(Object obj1, Serializable obj2, int kind) {
        this.kind = kind;
        this.first = obj1;
        this.second = obj2;
    }

    @Override
    public final Object apply(Object value) throws IOException {
        int innerArg = this.kind;
        Serializable serSecond = this.second;
        Object firstObj = this.first;
        switch(innerArg) {
            case 0: {
                StopDataSource finder = (StopDataSource) firstObj;
                Stop stop = (Stop) serSecond;
                // The incoming id is cast but not used; the request depends only on the table and
                // the stop's zone.
                Long id = (Long) value;
                String table = finder.table;
                int zoneId = stop.getZoneId();
                MonitoringService mapper = finder.mapper;
                return mapper.request(table, zoneId).toObservable();
            }
            default: {
                String name = (String) firstObj;
                Integer zone = (Integer) serSecond;
                Cursor cursor0 = (Cursor) value;
                // An empty cursor throws IOException naming the name and zone, which the stream
                // reports as an error.
                if (!cursor0.moveToFirst()) {
                    throw new IOException("No stops with name " + name + " and zone " + zone);
                }
                int columnIdx = cursor0.getColumnIndexOrThrow("favorite");
                int isFavorite = cursor0.getInt(columnIdx);
                // Only the stored value 1 counts as a favorite; 0 or any other number gives false.
                Boolean favBool = isFavorite == 1;
                columnIdx = cursor0.getColumnIndexOrThrow("stopId");
                Integer stopId = cursor0.getInt(columnIdx);
                Integer nextStopId;
                // Example: two rows with stopId 101 and 102 give Pair(101, 102); a single row
                // gives Pair(101, null); rows after the second are ignored. columnIdx still points
                // at stopId when the second row is read.
                if (cursor0.getCount() <= 1) {
                    nextStopId = null;
                } else {
                    cursor0.moveToNext();
                    nextStopId = cursor0.getInt(columnIdx);
                }
                Pair stopPair = new Pair(stopId, nextStopId);
                Stop result = new Stop(stopPair, zone, name, favBool);
                return (Object) result;
            }
        }
    }
}
