/*
 * Supplies the join and projection for querying PTAZoneTable rows along with whether each zone is
 * a favourite.
 */
package app.provider;

import java.util.Locale;

public final class PtaZoneQueries extends ContentContract {

    /**
     * LEFT JOIN keeps zones that have no favourite row, and the leading space lets this be
     * appended right after a table name.
     */
    public static final String zoneJoinClause =
        String.format(
            Locale.US,
            " LEFT JOIN %s ON %s.%s=%s.%s",
            "favourite_geographies",
            "PTAZoneTable", "zoneId",
            "favourite_geographies", "zoneId"
        );

    /**
     * The last entry reads favourite_geographies.zoneId, so it needs the join above.
     */
    public static final String[] zoneProjection = new String[] {
        "PTAZoneTable._id",
        "PTAZoneTable.zoneId",
        "PTAZoneTable.name",
        "PTAZoneTable.nameLc",
        FavoriteColumns.zoneFavoriteColumn
    };

}
