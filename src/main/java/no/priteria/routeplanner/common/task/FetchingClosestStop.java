/*
 * Finds the station nearest a device location and enters its name as the departure or arrival stop
 * on a RouteplannerFragment, showing a progress dialog while it works. onPreExecute opens the
 * dialog only if the fragment has a view, and both onCancelled and onPostExecute close it through
 * dismissProgress. onPostExecute finishes by calling clearFetchClosestStopTask on the fragment.
 */
package no.priteria.routeplanner.common.task;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.StopSelectorActivity;
import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.Station;

public class FetchingClosestStop extends AsyncTask<Location, Void, Station> {

	private RouteplannerFragment fragment;
	private StopSelectorActivity.StopType stopType;
	private ProgressDialog progressDialog = null;

	public FetchingClosestStop(RouteplannerFragment fragment, StopSelectorActivity.StopType stopType, RoutePlannerInfo info) {
		this.fragment = fragment;
		this.stopType = stopType;
	}
	
	/**
	 * progressDialog is null when no dialog was shown. That case, like any failure to dismiss, is
	 * caught and only logged as a warning.
	 */
	private void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), e.getLocalizedMessage());
		}
	}
	
	@Override
	public void onCancelled() {
		super.onCancelled();
		dismissProgress();
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (fragment.getView() != null) {
			// The dialog has no title, spins indefinitely and can be cancelled by the user.
			progressDialog = ProgressDialog.show(fragment.getActivity(), null, fragment.getString(R.string.fetching_depatures), true, true);
		}
	}

	@Override
	public Station doInBackground(Location... params) {
		Location location = params[0];
		List<Station> stations;
		try {
			// The first station in the list returned by getLocation is used.
			stations = DataManager.getInstance().getLocation(location.getLatitude(), location.getLongitude());
			if (!stations.isEmpty()) {
				return stations.get(0);
			}
		} catch (DataException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onPostExecute(Station result) {
		super.onPostExecute(result);
		dismissProgress();
		// When the fragment has no view, no field is set and no toast is shown.
		if (fragment.getView() != null) {
			if (result != null) {
				// stopType picks which field receives the station name; any other type sets
				// neither.
				if (stopType.equals(StopSelectorActivity.StopType.DEPARTURE)) {
					fragment.setDepartureSelection(result.getName());
				} else if (stopType.equals(StopSelectorActivity.StopType.ARRIVAL)) {
					fragment.setArrivalSelection(result.getName());
				}
			} else {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_nearby_stops_found), Toast.LENGTH_LONG).show();;
			}
		}
		fragment.clearFetchClosestStopTask();
	}
}
