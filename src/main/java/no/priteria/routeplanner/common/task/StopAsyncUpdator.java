/*
 * Fetches the stations inside a map area given by two corner points and hands the list to a
 * Listener unless the task was cancelled. A DataException is logged and becomes a null list, which
 * the listener still receives.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;

/**
 * Task for getting the stops that are visible on the map, and update them.
 */
public class StopAsyncUpdator extends AsyncTask<LatLng, Void, List<Station>> {
    private static final String TAG = "StopAsyncUpdator";
    private Listener listener;

    public interface Listener {
        void onStopsInArea(List<Station> stops);
    }

    public StopAsyncUpdator(Listener listener) {
        this.listener = listener;
    }

    @Override
    public List<Station> doInBackground(LatLng... points) {
        LatLng p1 = points[0];
        LatLng p2 = points[1];
        DataManager dataManager = DataManager.getInstance();
        try {
            // Arguments go out as p2 latitude, p1 latitude, p2 longitude, p1 longitude, so
            // swapping the two points passed to execute swaps the bounds.
            List<Station> stops = dataManager.getStationsInArea(p2.latitude, p1.latitude, p2.longitude, p1.longitude);
            return stops;
        } catch (DataException e) {
            Log.w(TAG, "Could not get stops in area.", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(List<Station> stops) {
        if (!isCancelled()) {
            listener.onStopsInArea(stops);
        }
    }
}
