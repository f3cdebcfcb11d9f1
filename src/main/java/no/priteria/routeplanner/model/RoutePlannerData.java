/*
 * Plain holder that pairs a search's parameters with the trips found and the date searched. The
 * constructor sets all three values, and nothing here changes them afterwards.
 */
package no.priteria.routeplanner.model;

import java.util.Date;
import java.util.List;

public class RoutePlannerData {
    private RoutePlannerInfo routePlannerInfo;
    private List<Trip> trips;
    private Date searchDate;

    public RoutePlannerData(RoutePlannerInfo routePlannerInfo, List<Trip> trips, Date searchDate) {
        this.routePlannerInfo = routePlannerInfo;
        this.trips = trips;
        this.searchDate = searchDate;
    }

    public RoutePlannerInfo getRoutePlannerInfo() {
        return routePlannerInfo;
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public List<Trip> getTrips() {
        return trips;
    }
}
