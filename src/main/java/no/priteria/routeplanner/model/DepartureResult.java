package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Departures from a stop, the stops they leave from and when they were fetched.
 */
public class DepartureResult implements Serializable {

	private final List<Departure> departures = new ArrayList<Departure>();
	private final Set<Station> stops = new LinkedHashSet<Station>();
	private final Date lastUpdated;

	public DepartureResult(List<Departure> departures, List<Station> stops, Date lastUpdated) {
		addDepartures(departures);
		addStops(stops);
		this.lastUpdated = lastUpdated;
	}

	public List<Departure> getDepartures() {
		return departures;
	}

	public Set<Station> getStops() {
		return stops;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void addDepartures(List<Departure> departures) {
		if (departures != null) {
			this.departures.addAll(departures);
		}
	}

	public void addStops(Collection<Station> stops) {
		if (stops != null) {
			this.stops.addAll(stops);
		}
	}
}
