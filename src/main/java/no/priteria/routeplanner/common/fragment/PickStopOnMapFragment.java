package no.priteria.routeplanner.common.fragment;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import no.priteria.routeplanner.common.activity.MapActivity;

import o3.a_2;

import q3.g_2;

/**
 * Map for picking a stop: tapping a stop's info window hands that stop to the host activity.
 */
public class PickStopOnMapFragment extends MapFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInfoWindowClick(g_2 infoWindowContentsHolder) {
        infoWindowContentsHolder.b();
        // Only a MapActivity host receives the stop. Anywhere else the tap goes no further.
        if (getActivity() instanceof MapActivity) {
            ((MapActivity)getActivity()).stopClicked(getStopFromMarker(infoWindowContentsHolder));
        }
    }

    @Override
    public String getScreenName() {
        return "Choose from/to map";
    }

    @Override
    public void onMapReady(a_2 googleMap) {
        super.onMapReady(googleMap);
        try {
            googleMap.a.f0(0);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
