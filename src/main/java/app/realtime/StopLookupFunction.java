/*
 * Maps a Pair of stop name and zone to the Single returned by findByNameAndZone, for use in
 * flatMap. Both kind branches perform the same lookup, so the kind does not change the result.
 */
package app.realtime;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import android.util.Pair;

public final class StopLookupFunction implements Function {

    public final int kind;
    public final StopDataSource finder;

    public StopLookupFunction(StopDataSource stopDataSource, int i) {
        this.kind = i;
        this.finder = stopDataSource;
    }

    @Override
    public final Object apply(Object value) {
        int currentKind = this.kind;
        StopDataSource finder0 = this.finder;
        switch(currentKind) {
            case 0:
            {
                Pair pair = (Pair) value;
                finder0.getClass();
                // The pair must hold a String first and an Integer second; any other types fail
                // with ClassCastException.
                Single pForName = finder0.findByNameAndZone((String) pair.first, (Integer) pair.second);
                return (Object) pForName;
            }
            default:
            {
                Pair pair0 = (Pair) value;
                finder0.getClass();
                Single pForName0 = finder0.findByNameAndZone((String) pair0.first, (Integer) pair0.second);
                return (Object) pForName0;
            }
        }
    }
}
