/*
 * A route given by four StopRef ends (from stop, from zone, to stop and to zone), with value
 * equality over all four and a keyed description. Because StopRef compares by id only, two routes
 * whose ends share ids but carry different names are equal and hash alike.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class TravelRoute implements Serializable {
    /**
     * The parameters are fromStop, fromZone, toStop, toZone; all four are StopRef, so a swap is
     * not caught by the compiler.
     */
    public TravelRoute(StopRef fromStop, StopRef fromZone, StopRef toStop, StopRef toZone) {
        this.fromStop = fromStop;
        this.fromZone = fromZone;
        this.toStop = toStop;
        this.toZone = toZone;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final TravelRoute that = (TravelRoute) object;
            // Every end must match through StopRef.equals, with null matching null. Routes from id
            // 5 to id 9 are equal even if one names stop 5 "A" and the other "B", but they differ
            // if one has a from zone and the other has none.
            return !Objects.equal(this.fromStop, that.fromStop)
                    || !Objects.equal(this.fromZone, that.fromZone)
                    || !Objects.equal(this.toStop, that.toStop)
                    || !Objects.equal(this.toZone, that.toZone)
                    ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the four ends in the same order as equals; each end contributes only its id,
        // which keeps the hash consistent with equals.
        return Arrays.hashCode(new Object[]{fromStop
                , fromZone
                , toStop
                , toZone
        });
    }

    @Override
    public final String toString() {
        // Adds each StopRef through JsonBuilder, with null ends passed as they are.
        final JsonBuilderBody bld = JsonBuilder.create(this);
        bld.add(fromStop, "fromStop");
        bld.add(fromZone, "fromZone");
        bld.add(toStop, "toStop");
        bld.add(toZone, "toZone");
        return bld.toString();
    }

    public final StopRef getFromStop() {
        return fromStop;
    }

    public final StopRef getFromZone() {
        return fromZone;
    }

    public final StopRef getToStop() {
        return toStop;
    }

    public final StopRef getToZone() {
        return toZone;
    }

    @SerializedName("fromStop") private StopRef fromStop;
    @SerializedName("fromZone") private StopRef fromZone;
    @SerializedName("toStop") private StopRef toStop;
    @SerializedName("toZone") private StopRef toZone;
}
