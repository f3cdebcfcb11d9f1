package no.priteria.routeplanner.common.fragment.mapLayers;

import android.view.View;

import q3.g_2;

/**
 * One layer of map content; the map fragment forwards lifecycle, zoom and marker events to it.
 */
public interface MapLayerManager {
    void enableLayer();
    void disableLayer();
    void updateLayer();
    View getMarkerContent(g_2 infoWindowContentsHolder);
    void infoWindowClicked(g_2 infoWindowContentsHolder);
    /**
     * The return value follows the map's marker-click convention, where false keeps the default
     * behaviour.
     */
    boolean markerClicked(g_2 infoWindowContentsHolder);
    void markerClosed();
}
