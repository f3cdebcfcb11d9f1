package app.model;

import app.json.JsonFieldName;
import app.util.AbstractSequence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Stop implements Serializable {
    @JsonFieldName("stopId")
    private Integer stopId;

    @JsonFieldName("name")
    private String name;

    @JsonFieldName("zoneId")
    private Integer zoneId;

    @JsonFieldName("utmCoordinate")
    private UtmPoint utmCoordinate;

    @JsonFieldName("wgs84Coordinate")
    private GeoPoint wgs84Coordinate;

    @JsonFieldName("validArrivalStops")
    private List<Integer> validArrivalStops = new ArrayList<>();

    @JsonFieldName("transportMeans")
    private List<Integer> transportMeans = new ArrayList<>();

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Stop.class != o.getClass()) return false;

        Stop that = (Stop) o;

        return AbstractSequence.equal(stopId, that.stopId);
    }

    @Override
    public final int hashCode() {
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
