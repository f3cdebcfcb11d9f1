/*
 * Public-field holder bundling a station or station group with its list position, stop name and
 * departures.
 */
package no.priteria.routeplanner.model;

public class StationData {
    public Station station;
    public StationGroup stationGroup;
    public boolean group;
    public int listPosition;
    public String stopName;
    public DepartureResult departures;
}
