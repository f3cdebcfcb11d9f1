/*
 * Declares a callback that receives a single station.
 */
package no.priteria.routeplanner.common.task;

import no.priteria.routeplanner.model.Station;

public interface FetchStationCallback {
	void setStation(Station station);
}
