/*
 * Uses the shared map fragment to let the user choose a stop: tapping a marker's info window
 * closes it and, when the host is a MapActivity, hands the stop read from that marker to the
 * activity.
 */
package no.priteria.routeplanner.common.fragment;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import no.priteria.routeplanner.common.activity.MapActivity;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

public class PickStopOnMapFragment extends MapFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInfoWindowClick(Marker infoWindowContentsHolder) {
        infoWindowContentsHolder.hideInfoWindow();
        if (getActivity() instanceof MapActivity) {
            ((MapActivity)getActivity()).stopClicked(getStopFromMarker(infoWindowContentsHolder));
        }
    }

    @Override
    public String getScreenName() {
        return "Choose from/to map";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Sets the padding to zero after the base setup, so the map controls sit at the view's
        // edges.
        googleMap.setPadding(0, 0, 0, 0);
    }
}
