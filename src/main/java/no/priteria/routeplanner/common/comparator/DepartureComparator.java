package no.priteria.routeplanner.common.comparator;

import java.util.Comparator;

import no.priteria.routeplanner.model.Departure;

/**
 * Orders departures by their scheduled departure time; departures without a time come last.
 */
public class DepartureComparator implements Comparator<Departure> {

	@Override
	public int compare(Departure lhs, Departure rhs) {
		if (lhs.getDepartureDate() == null) {
			return rhs.getDepartureDate() == null ? 0 : 1;
		}
		if (rhs.getDepartureDate() == null) {
			return -1;
		}
		return lhs.getDepartureDate().compareTo(rhs.getDepartureDate());
	}
}
