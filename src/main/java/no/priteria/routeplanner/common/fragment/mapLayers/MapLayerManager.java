/*
 * Contract shared by the map layers: enable, disable and refresh the layer, plus hooks for marker
 * clicks, info-window content, taps and closing.
 */
package no.priteria.routeplanner.common.fragment.mapLayers;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface MapLayerManager {
    void enableLayer();
    void disableLayer();
    void updateLayer();
    View getMarkerContent(Marker infoWindowContentsHolder);
    void infoWindowClicked(Marker infoWindowContentsHolder);
    boolean markerClicked(Marker infoWindowContentsHolder);
    void markerClosed();
}
