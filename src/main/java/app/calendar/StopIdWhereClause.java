/*
 * Turns a map from stop id to its list of valid arrival stops into an SQL clause
 * "PTAStopTable.stopId IN (...)", choosing ids by the filter mode and the optional stopId.
 */
package app.calendar;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.functional.ThrowingFunction;
import no.ralmelin.android.activity.BusStopActivity;

public final class StopIdWhereClause implements ThrowingFunction {
    public final Integer stopId;
    public final BusStopActivity.Direction filterMode;

    public StopIdWhereClause(BusStopActivity.Direction filterMode, Integer stopId) {
        this.filterMode = filterMode;
        this.stopId = stopId;
    }

    @Override
    public final Object apply(Object input) {
        HashMap dataMap = (HashMap) input;
        ArrayList stopIdEntries;
        // With ordinal 1, the result is the arrival lists of the given stop, or of every stop when
        // stopId is null. E.g. for {5:[7,8], 6:[9]} with stopId 5 it gives "IN (7,8)". With a null
        // stopId, ids may repeat.
        switch (filterMode.ordinal()) {
            case 1:
                stopIdEntries = new ArrayList<>();
                for (Map.Entry<Integer, List<Integer>> entry : (Set<Map.Entry<Integer, List<Integer>>>) dataMap.entrySet()) {
                    if (this.stopId == null) {
                        stopIdEntries.addAll(entry.getValue());
                    } else if (this.stopId.equals(entry.getKey())) {
                        stopIdEntries.addAll(entry.getValue());
                    }
                }
                break;
            // Otherwise the result is the stops whose lists contain stopId, or every stop with a
            // non-empty list when stopId is null. E.g. for {5:[7,8], 6:[7]} with stopId 7 it gives
            // both 5 and 6, in HashMap iteration order.
            default:
                stopIdEntries = new ArrayList<>();
                for (Map.Entry<Integer, List<Integer>> entry : (Set<Map.Entry<Integer, List<Integer>>>) dataMap.entrySet()) {
                    if (this.stopId == null && !entry.getValue().isEmpty()) {
                        stopIdEntries.add(entry.getKey());
                    } else if (entry.getValue().contains(this.stopId)) {
                        stopIdEntries.add(entry.getKey());
                    }
                }
                break;
        }
        // When nothing matches, the text is "PTAStopTable.stopId IN ()".
        return "PTAStopTable.stopId IN (" + Joiner.on(",").join(stopIdEntries) + ")";
    }
}
