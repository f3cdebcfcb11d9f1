package app.order;

/**
 * One fare zone of an authority, as stored in PTAZoneTable.
 */
public final class Zone {

    public final int zoneId;
    public final String name;

    public Zone(int zoneId, String name) {
        this.zoneId = zoneId;
        this.name = name;
    }
}
