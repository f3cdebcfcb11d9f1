/*
 * A longitude and latitude pair in double precision, set once through the constructor and read
 * back through getters.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class GeoPoint implements Serializable {
    /**
     * Longitude comes before latitude here; both are doubles, so swapped arguments are not caught
     * by the compiler.
     */
    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @SerializedName("longitude") private double longitude;
    @SerializedName("latitude") private double latitude;
}
