/*
 * Holds a UTM zone label with integer easting and northing; it declares no constructor or getters,
 * so values arrive only by field assignment such as Gson reading.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class UtmPoint implements Serializable {
    @SerializedName("zone") private String zone;
    @SerializedName("easting") private int easting;
    @SerializedName("northing") private int northing;
}
