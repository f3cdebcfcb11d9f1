/*
 * Looks up a station by id on a background thread and passes the first match, or null, to a
 * Listener on the UI thread.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;

public class FetchStationByIdTask extends AsyncTask<String, Void, Station> {
	
	private static final String TAG = FetchStationByIdTask.class.getName();
	
	public interface Listener {
		void stationLoaded(Station station);
	}
	
	private Listener listener;
	
	public FetchStationByIdTask(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	public Station doInBackground(String... params) {
		String stationId = params[0];
		Station station = null;
		try {
			List<Station> stations = DataManager.getInstance().getStationsById(stationId);
			// Return a station, if one exists
			if (stations != null && !stations.isEmpty()) {
				// When several stations share the id, only the first in the list is returned.
				station = stations.get(0);
			}
		} catch (DataException exc) {
			// A failure is logged and becomes a null result, which the listener receives just as
			// it would for a missing station.
			Log.e(TAG, "Error loading station with id: " + stationId, exc);
		}
		return station;
	}
	
	@Override
	public void onPostExecute(Station result) {
		// Called with null as well, so stationLoaded must handle it.
		listener.stationLoaded(result);
	}

}
