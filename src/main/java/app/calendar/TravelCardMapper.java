package app.calendar;

import androidx.core.util.Pair;

import java.util.List;

import app.model.StopRef;
import app.model.TravelRoute;

import io.reactivex.functions.Function4;

/**
 * Joins the four looked-up ends of a route (from stop with its zone, from zone, to stop with its
 * zone, to zone; each a list of none or one) into a TravelRoute. An end without a zone of its own
 * takes the zone of its stop.
 */
public final class TravelCardMapper implements Function4<List<Pair<StopRef, StopRef>>, List<StopRef>, List<Pair<StopRef, StopRef>>, List<StopRef>, TravelRoute> {

    @Override
    public TravelRoute apply(List<Pair<StopRef, StopRef>> fromStop, List<StopRef> fromZone,
                             List<Pair<StopRef, StopRef>> toStop, List<StopRef> toZone) {
        Pair<StopRef, StopRef> from = fromStop.isEmpty() ? null : fromStop.get(0);
        Pair<StopRef, StopRef> to = toStop.isEmpty() ? null : toStop.get(0);
        StopRef fromZoneRef = !fromZone.isEmpty() ? fromZone.get(0) : from == null ? null : from.second;
        StopRef toZoneRef = !toZone.isEmpty() ? toZone.get(0) : to == null ? null : to.second;
        return new TravelRoute(from == null ? null : from.first, fromZoneRef, to == null ? null : to.first, toZoneRef);
    }
}
