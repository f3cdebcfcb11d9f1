package app.model;

import java.io.Serializable;

import app.json.JsonFieldName;

/**
 * Fields are filled only through deserialization, since no constructor or accessor sets or reads
 * them.
 */
public final class UtmPoint implements Serializable {
    @JsonFieldName("zone") private String zone;
    @JsonFieldName("easting") private int easting;
    @JsonFieldName("northing") private int northing;
}
