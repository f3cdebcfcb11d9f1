/*
 * Looks up stations matching a search term on a background thread, marks them as highlighted on
 * the map fragment, then moves the map camera to one of them. doInBackground stores the chosen
 * coordinates and name in fields, and onPostExecute reads those fields on the UI thread, so the
 * two steps share state only through this instance. The search term comes from the constructor's
 * lastPathSegment; the params passed to execute are ignored.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.CameraUpdate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.model.Station;


public class AnimateCameraToSearchLocation extends AsyncTask<String, String, String> {
	private final static String TAG = "CameraToSearchLocation";
	private GoogleMap map;
	private LatLng coordinates;
	private int tilt = 0;
	private MapFragment fragment;
    private String name = "";
    private final String lastPathSegment;

	public AnimateCameraToSearchLocation(GoogleMap map, MapFragment fragment, int tilt, String lastPathSegment) {
		super();
		this.map = map;
        this.lastPathSegment = lastPathSegment;
		this.tilt = tilt;
		this.fragment = fragment;
	}

	@Override
	public String doInBackground(String... params) {

		try {

			List<Station> stations = DataManager.getInstance().getStationsByName(lastPathSegment);
			fragment.setHighlightedBusStops(stations);
            // Each station overwrites coordinates and name, and the loop stops at the first exact
            // name match. With no exact match the last station in the list is kept, and with an
            // empty list coordinates stay null.
            for (Station station : stations) {
                Log.i(TAG, "Station name: " + station.getName()); //TODO remove debugging
                coordinates = station.getCoordinates();
                name = station.getName();
                if(station.getName().equals(lastPathSegment)) {
                    break;
                }
            }

            //TODO remove debugging
            Log.i(TAG, "selected Station name: " + name);

		} catch (DataException e) {
			// After a data failure coordinates stay unset, so onPostExecute leaves the camera
			// alone.
			Log.w(TAG, "Could not get stops.", e);
		}

		return null;
	}

	@Override
	public void onPostExecute(String params) {
		// Skips the move when no station was chosen or when either coordinate is exactly 0.0; for
		// example, a station at (59.9, 0.0) leaves the camera where it is.
		if (coordinates != null && coordinates.latitude != 0.0 && coordinates.longitude != 0.0) {
			// Zoom 16, tilt from the constructor, bearing 0.
			CameraPosition cameraPosition = new CameraPosition(coordinates, 16, tilt, 0);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

                // moveCamera changes the view at once rather than animating it.
                map.moveCamera(cameraUpdate);
        }
	}
}
