/*
 * Loads details for one route from DataManager, attaches the selected stop ids and reports to a
 * Listener. fetchStart is sent before the work. fetchEnd follows either completion or
 * cancellation, and showRouteDetails runs only when the task was not cancelled.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.RouteDetailResult;

public class FetchingRouteDetailsTask extends AsyncTask<Object, Void, RouteDetailResult> {
	private static final String TAG = "FetchingRouteDetailTask";

	public static interface Listener {
		void fetchStart();
		void fetchEnd();
		void showRouteDetails(RouteDetailResult result);
	}

	private Listener listener;

	public FetchingRouteDetailsTask(Listener listener) {
		this.listener = listener;
	}

	@Override
	public RouteDetailResult doInBackground(Object... params) {
		RouteDetailResult toHandle = null;
		// Expects [0] a String route id and [1] a List<String> of selected stops.
		String routeId = (String) params[0];
		List<String> selectedStops = (List<String>) params[1];

		try {
			toHandle = getRouteDetails(routeId);
			toHandle.setSelectedStops(selectedStops);
		} catch (DataException e) {
			// On a DataException toHandle stays null and the listener receives null.
			Log.w(TAG, "Data exception occurred", e);
		}

		return toHandle;
	}

	@Override
	public void onPostExecute(RouteDetailResult result) {
		if (!isCancelled()) {
			// fetchEnd comes before showRouteDetails, so the progress display is closed before the
			// result is shown.
			listener.fetchEnd();
			listener.showRouteDetails(result);
		}
	}

	private RouteDetailResult getRouteDetails(String routeId) throws DataException {
		DataManager dataManager = DataManager.getInstance();
		return dataManager.getRouteDetails(routeId);
	}

	@Override
	public void onCancelled() {
		// Ends the progress display on cancellation, because AsyncTask calls onCancelled instead
		// of onPostExecute then.
		listener.fetchEnd();
	}

	@Override
	public void onPreExecute() {
		listener.fetchStart();
	}
	
	
}
