/*
 * Looks up the station groups closest to a device location on a background thread and installs
 * them in the nearby fragment's list through a new StopListAdapter. The location arrives as the
 * first task parameter. A null result means there was no location or the lookup threw, and then
 * the fragment's list is left as it was.
 */
package no.priteria.routeplanner.common.task;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import no.priteria.routeplanner.common.adapter.StopListAdapter;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import no.priteria.routeplanner.model.StationGroup;

/**
 * {@link AsyncTask} for fetching stations (e.g. bus stops)
 */
public class FetchingStationsTask extends AsyncTask<Object, Void, List<StationGroup>> {

    private static final String TAG = "FetchingStationsTask";
    private NearbyFragment nearbyFragment;

    public FetchingStationsTask(NearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
    }

    @Override
    public List<StationGroup> doInBackground(Object... params) {
        List<StationGroup> stationList = null;
        // Only the first parameter is read, so execute needs at least one argument, which may be a
        // null Location.
        Location currentLocation = (Location) params[0];

        if (currentLocation != null) {
            try {
                stationList = DataManager.getInstance().getClosestStations(currentLocation.getLatitude(), currentLocation.getLongitude(), true);
            } catch (Exception e) {
                Log.e(TAG, "An error occurred", e);
            }
        }

        return stationList;
    }

    @Override
    public void onPostExecute(List<StationGroup> stationList) {
        // An empty list is treated like a failure, and a fragment detached from its activity is
        // skipped, so the current list is never replaced with nothing.
        if (stationList != null && nearbyFragment != null && nearbyFragment.getActivity() != null && !stationList.isEmpty()) {
            nearbyFragment.setListAdapter(new StopListAdapter(nearbyFragment.getActivity(), stationList));
        }
    }

}
