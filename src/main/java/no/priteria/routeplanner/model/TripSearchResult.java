/*
 * Pairs a search request with its returned trips and requested time; the trip list is copied on
 * construction, so later changes to the caller's list are not seen.
 */
package no.priteria.routeplanner.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripSearchResult {

	private List<Trip> trips;
	private RoutePlannerInfo tripSearch;
	private Calendar datetime;
	
	public TripSearchResult(RoutePlannerInfo tripSearch, Calendar datetime, List<Trip> tripList) {
		this.tripSearch = tripSearch;
		this.datetime = datetime;
		trips = new ArrayList<Trip>(tripList);
	}
	
	public SearchOptions getAdvancedOptions() {
		return tripSearch.getSearchOptions();
	}

	public Calendar getDatetime() {
		
		// For a "search now" request, each call returns a fresh Calendar for the current moment
		// and ignores the stored value.
		if (tripSearch.getSearchOptions().isSearchNow()) {
			return Calendar.getInstance();
		} else {
			return datetime;
		}
	}
	
	public String getFrom() {
		return tripSearch.getSearchDepartureStopName();
	}

	public String getTo() {
		return tripSearch.getSearchArrivalStopName();
	}
	
	public RoutePlannerInfo getTripSearch() {
		return tripSearch;
	}
	
	public List<Trip> getTrips() {
		return trips;
	}

}
