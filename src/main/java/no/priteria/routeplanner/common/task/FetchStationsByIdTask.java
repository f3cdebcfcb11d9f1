/*
 * Resolves several station ids to stations in one background pass and hands the list to a
 * FetchCallback on the UI thread.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;

public class FetchStationsByIdTask extends AsyncTask<String, Void, List<Station>> {
	
	private static final String TAG = FetchStationsByIdTask.class.getName();
	
	private FetchCallback callback;
	
	public FetchStationsByIdTask(FetchCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public List<Station> doInBackground(String... params) {
		// Keeps the order of the execute arguments. Null ids and ids with no station are skipped,
		// so ids (a, null, b) with no station for b yield a one-element list.
		ArrayList<Station> result = new ArrayList<Station>();
		try {
			for (String id : params) {
				if (id != null) {
					List<Station> stations = DataManager.getInstance().getStationsById(id);
					// Return a station, if one exists
					if (stations != null && !stations.isEmpty()) {
						Station station = stations.get(0);
						result.add(station);
					}
				}
			}
			return result;
		} catch (DataException exc) {
			Log.e(TAG, "Error loading station with id: " + params[0], exc);
		}
		return null;
	}
	
	@Override
	public void onPostExecute(List<Station> result) {
		// setStations gets null after a failure and otherwise a list that may be empty.
		callback.setStations(result);
	}

}
