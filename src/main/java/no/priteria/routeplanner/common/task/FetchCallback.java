/*
 * Declares the callback through which a fetch hands back a list of stations; FetchStationsByIdTask
 * passes its result to it, possibly null.
 */
package no.priteria.routeplanner.common.task;

import java.util.List;

import no.priteria.routeplanner.model.Station;

public interface FetchCallback {
	void setStations(List<Station> list);
}
