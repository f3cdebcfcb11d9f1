/*
 * Computes a map viewport covering a list of stations with a margin. The stations' coordinates
 * give raw bounds, and those bounds are then widened by a padding in degrees before the final
 * bounds are built.
 */
package no.priteria.routeplanner.common.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import no.priteria.routeplanner.model.Station;

public class MapUtil {

    public static LatLngBounds getMapRegion(final List<Station> selectedStations) {

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final Station cStation : selectedStations) {
            builder.include(cStation.getCoordinates());
        }

        // LatLngBounds.Builder.build throws IllegalStateException when nothing was included, so
        // the list needs at least one station.
        final LatLngBounds preliminaryBounds = builder.build();

        final double latDistance = Math.abs(preliminaryBounds.southwest.latitude - preliminaryBounds.northeast.latitude);
        final double longDistance = Math.abs(preliminaryBounds.northeast.longitude - preliminaryBounds.southwest.longitude);

        final double fatSpan = 0.001; //Margin in degrees added around the stations
        final double latFatSpan;
        final double longFatSpan;

        if (latDistance < fatSpan || longDistance < fatSpan) { //Stations close together: pad relative to their distance
            // Sizes the padding so the padded span along that axis comes out at twice fatSpan. For
            // a latitude span of 0.0004 the padding is 0.0008 on each side, giving 0.0004 + 0.0016
            // = 0.002 degrees in total.
            latFatSpan = fatSpan - latDistance / 2;
            longFatSpan = fatSpan - longDistance / 2;
        } else {
            latFatSpan = fatSpan;
            longFatSpan = fatSpan;
        }

        // Both corners move outward here (north-east plus, south-west minus), so the builder
        // widens by latitude and longitude.
        builder.include(new LatLng(preliminaryBounds.northeast.latitude + latFatSpan, preliminaryBounds.northeast.longitude + longFatSpan));
        builder.include(new LatLng(preliminaryBounds.southwest.latitude - latFatSpan, preliminaryBounds.southwest.longitude - longFatSpan));

        // The builder still holds every station and now also the two padded corners, so the result
        // contains both.
        return builder.build();
    }
}
