/*
 * Represents a transit stop with its coordinates, zone and two integer lists, plus helpers and a
 * content contract for the stop table. The constructor precomputes the sine and cosine of latitude
 * and longitude, so distanceSql can rank stops in SQL using only multiplications over stored
 * columns. parseIntList and listToString convert the integer lists to and from a bracketed,
 * comma-separated text form.
 */
package app.order;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.List;

import app.provider.FavoriteColumns;
import app.provider.ContentContract;

public final class Stop {

    public final int stopId;

    public final String stopName;

    public final double latitude;

    public final double longitude;

    public final double sinLatitude;

    public final double sinLongitude;

    public final double cosLatitude;

    public final double cosLongitude;

    public final int zoneId;

    public final transient Boolean valid;

    public final List<Integer> validArrivalStops;

    public final List<Integer> transportMeans;

    public Stop(int stopId, String stopName, double latitude, double longitude, int zoneId
            , Boolean valid, List<Integer> validArrivalStops, List<Integer> transportMeans) {
        super();
        this.stopId = stopId;
        this.stopName = stopName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoneId = zoneId;
        this.valid = valid;
        // Inputs are in degrees and are converted to radians before the trig calls, matching the
        // conversion distanceSql applies to the query point.
        this.sinLatitude = sin(toRadians(latitude));
        this.sinLongitude = sin(toRadians(longitude));
        this.cosLatitude = cos(toRadians(latitude));
        this.cosLongitude = cos(toRadians(longitude));
        this.validArrivalStops = validArrivalStops;
        this.transportMeans = transportMeans;
    }

    // Not meant to be called; always throws.
    public Stop() {
        throw null;
    }

    public static List<Integer> parseIntList(final Cursor cursor, int columnIndex) {
        String value = androidx.activity.l_2.L(cursor, columnIndex);

        ArrayList<Integer> list = new ArrayList<Integer>();

        // Null, the literal text null and [] all yield an empty mutable ArrayList.
        if ((value == null)||("null".equals(value))||("[]".equals(value))) return list;

        // The first and last characters are dropped as the brackets, the rest is split on commas
        // with whitespace trimmed and blanks removed, and each piece goes through Integer.valueOf.
        // A non-numeric piece throws NumberFormatException; "[3, 7,,9]" gives [3, 7, 9].
        List<String> strList = Splitter.on(",")
                .trimResults().omitEmptyStrings().splitToList(value.substring(1,value.length()-1));

        Function<String, Integer> strToInt =new Function<String, Integer>() {
            @Override
            public Integer apply(String s) {
                return Integer.valueOf(s);
            }
        };

        // Non-empty results come back as an immutable Guava list, unlike the ArrayList of the
        // empty case, so callers cannot add to them.
        return FluentIterable.from(strList)
                .transform(strToInt).toList();
    }

    /**
     * Inverse of parseIntList: [4,5] becomes "[4,5]" with no spaces, and null or an empty list
     * becomes "[]".
     */
    public static String listToString (final List<Integer> list) {

        String string = "[]";

        if (list == null) return string;

        return "[" + Joiner.on(",").join(list) + "]";
    }

    public static final class StopContract extends ContentContract {

        public static final String[] stopProjection;

        public static final Uri buildStopUri(String authority) {

            return ContentContract.buildContentUri(authority, "PTAStopTable");
        }

        public static final Uri buildSinglesUri(String authority) {

            return ContentContract.buildContentUri(authority, "PTAStopTable-singles");
        }

        /**
         * Builds a select expression for the spherical law of cosines. With the point's values
         * cosA, sinA, cosB and sinB, it yields the cosine of the angle between the point and each
         * row, so a larger distance value means a closer stop, up to 1 at the point itself; sort
         * descending to get the nearest first.
         */
        public static final String distanceSql(LatLng latLng) {
            double cosA = cos(toRadians(latLng.latitude));
            double sinA = sin(toRadians(latLng.latitude));

            double cosB = cos(toRadians(latLng.longitude));
            double sinB = sin(toRadians(latLng.longitude));

            return "(" + cosA + "*cosLatitude*(cosLongitude*" + cosB + "+sinLongitude*" + sinB + ")+" + sinA + "*sinLatitude) as distance";
        }

        static {
            stopProjection = new String[]{"PTAStopTable._id", "PTAStopTable.stopId", "PTAStopTable.zoneId", "PTAStopTable.name AS stopName", "PTAStopTable.nameLc AS stopNameLc", "PTAZoneTable.name AS zoneName", "PTAZoneTable.nameLc AS zoneNameLc", "PTAStopTable.name || PTAZoneTable.name AS stopZoneName", "countStopName", "count(*) AS countStopZoneName", "longitude", "latitude", "valid_arrival_stops", "transport_means", FavoriteColumns.stopFavoriteColumn};
        }
    }
}
