/*
 * Immutable value describing a trip's start and end stops and zones, built from a TravelRoute by
 * fromRoute. A missing endpoint is encoded as id -1 and an empty name, and isComplete tests only
 * the zone half of that encoding. equals and hashCode cover all eight fields, so segments compare
 * by value, and toString writes them through util.JsonBuilder.
 */
package app.order;

import java.io.Serializable;
import java.util.Arrays;

import app.model.StopRef;
import app.model.TravelRoute;

public final class RouteSegment implements Serializable {

    /**
     * Each of the four endpoints is read separately, and a null one keeps the -1 and empty-name
     * defaults. For a route with a from stop of id 12 and no to stop, the result has stopIdFrom
     * 12, stopIdTo -1 and an empty stopNameTo.
     */
    public static RouteSegment fromRoute(TravelRoute route) {

        StopRef fromStop = route.getFromStop();
        StopRef toStop = route.getToStop();
        StopRef fromZone = route.getFromZone();
        StopRef toZone = route.getToZone();

        String fromStopName = "";
        int fromStopId = -1;
        if (fromStop != null) {
            fromStopId = fromStop.getId();
            fromStopName = fromStop.getName();
        }

        String toStopName = "";
        int toStopId = -1;
        if (toStop != null) {
            toStopId = toStop.getId();
            toStopName = toStop.getName();
        }

        String fromZoneName = "";
        int fromZoneId = -1;
        if (fromZone != null) {
            fromZoneId = fromZone.getId();
            fromZoneName = fromZone.getName();
        }

        String toZoneName = "";
        int toZoneId = -1;
        if (toZone != null) {
            toZoneId = toZone.getId();
            toZoneName = toZone.getName();
        }

        return new RouteSegment(fromStopId, toStopId, fromStopName, toStopName, fromZoneId, toZoneId, fromZoneName, toZoneName);
    }

    public final int stopIdFrom;

    public final int stopIdTo;

    public final String stopNameFrom;

    public final String stopNameTo;

    public final int zoneIdFrom;

    public final int zoneIdTo;

    public final String zoneNameFrom;

    public final String zoneNameTo;

    public RouteSegment(int stopIdFrom, int stopIdTo, String stopNameFrom, String stopNameTo, int zoneIdFrom, int zoneIdTo, String zoneNameFrom, String zoneNameTo) {
        super();
        this.stopIdFrom = stopIdFrom;
        this.stopIdTo = stopIdTo;
        this.stopNameFrom = stopNameFrom;
        this.stopNameTo = stopNameTo;
        this.zoneIdFrom = zoneIdFrom;
        this.zoneIdTo = zoneIdTo;
        this.zoneNameFrom = zoneNameFrom;
        this.zoneNameTo = zoneNameTo;
    }

    /**
     * True only when both zone ids differ from -1 and neither zone name is the empty string. Stop
     * fields are ignored here, so a segment with zones but no stops still counts as complete, and
     * a null zone name is not equal to "" and therefore passes.
     */
    public final boolean isComplete() {

        return zoneIdFrom != -1 && zoneIdTo != -1 && !java.util.Objects.equals(zoneNameFrom, "") && !java.util.Objects.equals(zoneNameTo, "");
    }

    @Override
    public final boolean equals(Object other) {

        // Requires exactly the same runtime class, then compares the autoboxed ints and the names
        // with null-tolerant equality, returning false at the first difference.
        if (this == other) {
            return true ;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else if (!java.util.Objects.equals(this.zoneIdFrom, ((RouteSegment) other).zoneIdFrom)) {
            return false;
        } else if (!java.util.Objects.equals(this.zoneIdTo, ((RouteSegment) other).zoneIdTo)) {
            return false;
        } else if (!java.util.Objects.equals(this.stopIdFrom, ((RouteSegment) other).stopIdFrom)) {
            return false;
        } else if (!java.util.Objects.equals(this.stopIdTo, ((RouteSegment) other).stopIdTo)) {
            return false;
        } else if (!java.util.Objects.equals(this.zoneNameFrom, ((RouteSegment) other).zoneNameFrom)) {
            return false;
        } else if (!java.util.Objects.equals(this.zoneNameTo, ((RouteSegment) other).zoneNameTo)) {
            return false;
        } else if (!java.util.Objects.equals(this.stopNameFrom, ((RouteSegment) other).stopNameFrom)) {
            return false;
        } else {

            return java.util.Objects.equals(this.stopNameTo, ((RouteSegment) other).stopNameTo);
        }
    }

    @Override
    public final int hashCode() {

        // Hashes the same eight fields that equals compares, so equal segments always share a hash
        // code; the different field order does not affect that guarantee.
        return Arrays.hashCode(new Object[]{this.zoneIdFrom, this.zoneIdTo, this.zoneNameFrom, this.zoneNameTo, this.stopIdFrom, this.stopIdTo, this.stopNameFrom, this.stopNameTo});
    }


    @Override
    public String toString() {

        // The m-prefixed key strings are the labels that appear in the output and are independent
        // of the field names.
        util.JsonBuilder.JsonBuilderBody builder = util.JsonBuilder.create(this);
        builder.addInt(this.zoneIdFrom, "mZoneIdFrom");
        builder.addInt(this.zoneIdTo, "mZoneIdTo");
        builder.add(this.zoneNameFrom, "mZoneNameFrom");
        builder.add(this.zoneNameTo, "mZoneNameTo");
        builder.addInt(this.stopIdFrom, "mStopIdFrom");
        builder.addInt(this.stopIdTo, "mStopIdTo");
        builder.add(this.stopNameFrom, "mStopNameFrom");
        builder.add(this.stopNameTo, "mStopNameTo");
        return builder.toString();
    }
}
