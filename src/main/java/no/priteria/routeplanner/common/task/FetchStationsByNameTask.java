/*
 * Searches stations by name in the background, drops those that serve no lines, and gives the rest
 * to a TaskCallback on the UI thread.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;

public class FetchStationsByNameTask extends AsyncTask<String, Void, List<Station>> {
	
	private static final String TAG = FetchStationsByNameTask.class.getName();
	
	public interface TaskCallback {
		public void stationsLoaded(List<Station> stations);
	}
	
	private TaskCallback callback;
	
	public FetchStationsByNameTask(TaskCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public List<Station> doInBackground(String... params) {
		String initialStringToSearchFor = params[0];
		try {
			List<Station> result = DataManager.getInstance().getStationsByName(initialStringToSearchFor);

			// Remove stations without lines.
			Iterator<Station> iterator = result.iterator();
			while (iterator.hasNext()) {
				Station station = iterator.next();
				// Assumes getLines never returns null.
				if (station.getLines().isEmpty()) {
					iterator.remove();
				}
			}
			
			return result;
		} catch (DataException exc) {
			Log.e(TAG, "Error fetching stations for name " + initialStringToSearchFor, exc);
		}
		// After a DataException the callback gets an empty list rather than null.
		return new ArrayList<Station>();
	}
	
	@Override
	public void onPostExecute(List<Station> result) {
		callback.stationsLoaded(result);
	}

}
