/*
 * Describes one stop read from JSON: its id, name, zone, UTM and WGS84 coordinates, and the ids of
 * permitted arrival stops and of transport means. Identity rests on stopId alone, so stops with
 * the same id compare and hash as equal even when their other data differs.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Stop implements Serializable {
    @SerializedName("stopId")
    private Integer stopId;

    @SerializedName("name")
    private String name;

    @SerializedName("zoneId")
    private Integer zoneId;

    @SerializedName("utmCoordinate")
    private UtmPoint utmCoordinate;

    @SerializedName("wgs84Coordinate")
    private GeoPoint wgs84Coordinate;

    /**
     * Both id lists start empty, so when nothing replaces them the getters return empty read-only
     * views instead of failing on null.
     */
    @SerializedName("validArrivalStops")
    private List<Integer> validArrivalStops = new ArrayList<>();

    @SerializedName("transportMeans")
    private List<Integer> transportMeans = new ArrayList<>();

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Stop.class != o.getClass()) return false;

        Stop that = (Stop) o;

        return Objects.equal(stopId, that.stopId);
    }

    @Override
    public final int hashCode() {
        // A one-element array hashes to 31 plus stopId's hash. For example, stop 7 gives 31 + 7 =
        // 38, and a null stopId gives 31.
        return Arrays.hashCode(new Object[]{this.stopId});
    }

    public final String getName() {
        return name;
    }

    public final Integer getStopId() {
        return stopId;
    }

    public final List<Integer> getTransportMeans() {
        return Collections.unmodifiableList(transportMeans);
    }

    public final List<Integer> getValidArrivalStops() {
        return Collections.unmodifiableList(validArrivalStops);
    }

    public final GeoPoint getWgs84Coordinate() {
        return wgs84Coordinate;
    }

    public final Integer getZoneId() {
        return zoneId;
    }
}
