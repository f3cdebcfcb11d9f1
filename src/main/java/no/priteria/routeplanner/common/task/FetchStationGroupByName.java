/*
 * Looks up stations by name in the background and wraps every match in a StationGroup named after,
 * and placed at, the first station found. The listener gets the group, or null when nothing
 * matched.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class FetchStationGroupByName extends AsyncTask<String, Void, StationGroup> {
	
	public interface Listener {
		void stationGroupLoaded(StationGroup group);
	}
	
	private Listener listener;
	
	public FetchStationGroupByName(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	public StationGroup doInBackground(String... params) {
		String stationName = params[0];
		StationGroup group = null;
		try {
			List<Station> stations = DataManager.getInstance().getStationsByName(stationName);
			if (stations != null && !stations.isEmpty()) {
				Station firstStation = stations.get(0);
				// Name and coordinates come from the first station, with an empty string as the
				// second constructor argument.
				group = new StationGroup(firstStation.getName(), "", firstStation.getCoordinates());
				group.setStations(stations);
			}
		} catch (DataException e) {
			// A data failure only prints the stack trace and leaves group null.
			e.printStackTrace();
		}
		
		return group;
	}
	
	@Override
	public void onPostExecute(StationGroup result) {
		// The listener also gets null when the lookup failed or found nothing.
		listener.stationGroupLoaded(result);
	}

}
