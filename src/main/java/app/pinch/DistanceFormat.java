/*
 * Formats a distance in metres as a metre or kilometre string.
 */
package app.pinch;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DistanceFormat {

    public static final BigDecimal THOUSAND = new BigDecimal(1000);

    public static String formatDistance(int distance) {
        if (distance >= 1000) {
            BigDecimal kilometers = new BigDecimal(distance)
                    .divide(THOUSAND, 3, RoundingMode.HALF_UP);

            // Above 10 km the fraction is dropped; otherwise one decimal is kept, rounded half-up.
            // Examples: 1500 gives "1.5 km", 10960 gives "11.0 km" (its integer part is 10), 11700
            // gives "11 km" and 999 gives "999 m".
            if (kilometers.intValue() > 10) {
                return kilometers.intValue() + " km";

            } else {
                return kilometers
                        .setScale(1, RoundingMode.HALF_UP).toString() + " km";
            }
        } else {
            return distance + " m";
        }
    }
}
