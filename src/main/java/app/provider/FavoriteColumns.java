/*
 * Provides two SQL projection expressions that yield 1 when a row has a matching
 * favourite_geographies entry and 0 otherwise, both aliased as favorite.
 */
package app.provider;

public final class FavoriteColumns extends ContentContract {

    /**
     * Formats to CASE WHEN favourite_geographies.stopId IS NOT NULL THEN 1 ELSE 0 END AS favorite,
     * so the query must join favourite_geographies.
     */
    public static final String stopFavoriteColumn =
        String.format(
            "CASE WHEN %s.%s IS NOT NULL THEN 1 ELSE 0 END AS %s",
            "favourite_geographies",
            "stopId",
            "favorite"
        );

    public static final String zoneFavoriteColumn =
        String.format(
            "CASE WHEN %s.%s IS NOT NULL THEN 1 ELSE 0 END AS %s",
            "favourite_geographies",
            "zoneId",
            "favorite"
        );

}
