/*
 * Draws transit stop markers on a Google map as one layer that can be switched on and off. Each
 * updateStops call, made from enableLayer or updateLayer, either clears all stop markers when
 * zoomed out below the limit or asks StopAsyncUpdator for the stops inside the visible bounds. Its
 * onStopsInArea callback then adds markers for stops not yet shown. Stops with a transport icon
 * get their marker only after MapIconBuilder delivers the bitmap through addMarkerAsync. All of
 * these paths share the usedStops, usedMarkers and visibleMarkers collections. The highlighted
 * list decides which stops use the special icon and which stay visible while the layer is off.
 */
package no.priteria.routeplanner.common.fragment.mapLayers;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.task.StopAsyncUpdator;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.util.MapIconBuilder;
import no.priteria.routeplanner.model.Station;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class StationMapLayerManager implements MapLayerManager, StopAsyncUpdator.Listener {
    private static final String TAG = StationMapLayerManager.class.getName();

    /**
     * At zoom levels below this every stop marker is removed; at 10 or above the stops in view are
     * fetched.
     */
    private static final int STOP_MARKER_ZOOM_LIMIT = 10;

    /**
     * Checked by updateLayer; while false, no area queries run and only the highlighted stops
     * drawn by disableLayer remain.
     */
    private boolean layerEnabled = true;
    
    private GoogleMap map;
    private MapFragment mapFragment;
    private MapIconBuilder mapIconBuilder;

    /**
     * May be null or empty; both mean no stop is highlighted, so disabling the layer leaves no
     * stop markers at all.
     */
    private List<Station> highlightedBusStops;

    /**
     * Maps each drawn marker back to its station so that a click on the info window can open that
     * stop.
     */
    private Map<Marker, Station> visibleMarkers = new HashMap<>();
    /**
     * Stops already drawn; it is checked before a marker is built so that repeated area queries do
     * not stack duplicate markers.
     */
    private Set<Station> usedStops = new HashSet<>();
    /**
     * Every marker this layer has put on the map, kept so removeStationMarkers can take them all
     * off again.
     */
    private Set<Marker> usedMarkers = new HashSet<>();

    public StationMapLayerManager(GoogleMap map, MapFragment mapFragment, List<Station> highlightedBusStops) {
        this.map = map;
        this.mapFragment = mapFragment;

        this.mapIconBuilder = MapIconBuilder.getInstance(mapFragment.getContext());

        this.highlightedBusStops = highlightedBusStops;
    }

    /**
     * Puts the marker on the map, tags it as belonging to the STATIONS layer and records it in all
     * three collections.
     */
    private void addMarker(MarkerOptions marker, Station station) {
        Marker markerObject = this.map.addMarker(marker);
        markerObject.setTag(MapFragment.MapMarkerLayer.STATIONS);

        usedMarkers.add(markerObject);
        visibleMarkers.put(markerObject, station);
        usedStops.add(station);
    }

    /**
     * Takes every marker off the map and forgets which stops were drawn, so the next update draws
     * its stops from scratch.
     */
    private void removeStationMarkers() {
        for (Marker marker : usedMarkers) {
            marker.remove();
        }
        usedMarkers.clear();
        usedStops.clear();
    }

    /**
     * Draws only the highlighted stops, always with the special icon, and skips stops with no
     * transport icon or ones already drawn. An exception ends the loop and is only logged, so the
     * stops after it are not drawn.
     */
    private void setHighlightedStopsOnly() {
        if (this.highlightedBusStops != null && !highlightedBusStops.isEmpty()) {
            try {
                for (final Station stop : highlightedBusStops) {
                    if (stop.getTransportIcons().isEmpty() || usedStops.contains(stop)) {
                        continue;
                    }

                    final MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(stop.getCoordinates());
                    markerOptions.title(stop.getName());
                    if (!stop.getLines().isEmpty()) {
                        markerOptions.snippet(TextUtils.join(", ", stop.getLines()));
                    }

                    // Only the first transport icon is used, and the marker is added when the
                    // loader calls back, so usedStops records the stop only at that point.
                    this.mapIconBuilder.getStopIcon(mapFragment.getContext(), stop.getTransportIcons().get(0), true, new MapIconBuilder.IconLoaderCallback() {
                        @Override
                        public void iconLoaded(Bitmap icon) {
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                            // Centres the bitmap on the stop's coordinates instead of placing its
                            // bottom edge there.
                            markerOptions.anchor(0.5f, 0.5f);
                            addMarkerAsync(StationMapLayerManager.this, markerOptions, stop);
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, "An error occurred", e);
            }
        }
    }

    /**
     * Handles the stops found in the visible area. Unlike setHighlightedStopsOnly, it also draws
     * stops without a transport icon, right away and with the default marker.
     */
    private void showNewStationMarkers(List<Station> stops) {
        try {
            if (!stops.isEmpty()) {
                for (final Station stop : stops) {
                    if (usedStops.contains(stop)) {
                        // This stop is already displayed
                        continue;
                    }

                    final MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(stop.getCoordinates());
                    markerOptions.title(stop.getName());
                    if (!stop.getLines().isEmpty()) {
                        markerOptions.snippet(TextUtils.join(", ", stop.getLines()));
                    }

                    if (!stop.getTransportIcons().isEmpty()) {
                        // Highlighted stops get the special icon here as well, so they look the
                        // same whichever path draws them.
                        this.mapIconBuilder.getStopIcon(mapFragment.getContext(), stop.getTransportIcons().get(0), useSpecialBusStopIcon(stop), new MapIconBuilder.IconLoaderCallback() {
                            @Override
                            public void iconLoaded(Bitmap icon) {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                                markerOptions.anchor(0.5f, 0.5f);
                                addMarkerAsync(StationMapLayerManager.this, markerOptions, stop);
                            }
                        });
                    } else {
                        addMarker(markerOptions, stop);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "An error occurred", e);
        }
    }

    private void updateStops() {
        // Does nothing until the fragment has a context and the map has a visible region.
        if ((mapFragment.getContext() == null) || (map == null) || (map.getProjection().getVisibleRegion() == null)) {
            return;
        }

        // At zoom 9.5 the stops are cleared; at zoom 10 the visible bounds are queried.
        if (map.getCameraPosition().zoom < STOP_MARKER_ZOOM_LIMIT) {
            removeStationMarkers();
        } else {
            // The southwest corner and then the northeast corner of the visible bounds are passed,
            // in that order, to the background query.
            LatLng bottomRight = map.getProjection().getVisibleRegion().latLngBounds.southwest;
            LatLng topLeft = map.getProjection().getVisibleRegion().latLngBounds.northeast;

            new StopAsyncUpdator(this).execute(bottomRight, topLeft);
        }
    }

    /**
     * Compares stations with Station.same in a linear scan of the highlighted list; a null list
     * means no stop is special.
     */
    public boolean useSpecialBusStopIcon(Station station) {
        if (highlightedBusStops == null) {
            return false;
        }

        for (Station highLightedStation: highlightedBusStops) {
            if (highLightedStation.same(station)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void disableLayer() {
        // Clears all stop markers first and then, when highlighted stops exist, redraws just those
        // so they stay on the map while the layer is off.
        removeStationMarkers();
        layerEnabled = false;
        if (keepHighlightedBusStops()) {
            setHighlightedStopsOnly();
        }
    }

    @Override
    public void enableLayer() {
        // Highlighted stops are cleared and redrawn before the area update. Without highlighted
        // stops, the markers already on the map are left for updateStops to extend.
        if (keepHighlightedBusStops()) {
            removeStationMarkers();
            setHighlightedStopsOnly();
        }
        layerEnabled = true;
        updateStops();
    }

    @Override
    public View getMarkerContent(final Marker marker) {
        LinearLayout info = new LinearLayout(mapFragment.getContext());
        info.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(mapFragment.getContext());
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(marker.getTitle());

        TextView snippet = new TextView(mapFragment.getContext());
        // Converts 250 dp to pixels for the screen density, so the snippet wraps at the same
        // physical width on every device.
        int maxSnippetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mapFragment.getResources().getDisplayMetrics());
        snippet.setMaxWidth(maxSnippetWidth);
        snippet.setSingleLine(false);
        snippet.setTextColor(Color.GRAY);
        snippet.setText(marker.getSnippet());

        info.addView(title);
        info.addView(snippet);

        return info;
    }

    @Override
    public void infoWindowClicked(Marker marker) {
        // Looks up the station that addMarker recorded for this marker.
        Station stop = getStopFromMarker(marker);
        Intent DGBusIntent = IntentUtil.getBusStopIntent(mapFragment.getContext(), stop);
        mapFragment.startActivity(DGBusIntent);
    }

    @Override
    public boolean markerClicked(Marker marker) {
        return false;
    }

    @Override
    public void markerClosed() {
        // Nothing to be cleaned up here
    }

    @Override
    public void updateLayer() {
        // Skips the area query while the layer is disabled, so only the highlighted stops stay
        // visible.
        if (layerEnabled) {
            updateStops();
        }
    }

    /**
     * Adds a marker for the station; used by the icon loader callbacks.
     *
     * @param manager       Instance of the calling class
     * @param options       The options for the actual marker to be drawn
     * @param station       The actual bus stop to be represented
     */
    public static void addMarkerAsync(StationMapLayerManager manager, MarkerOptions options, Station station) {
        manager.addMarker(options, station);
    }

    private boolean keepHighlightedBusStops() {
        return this.highlightedBusStops != null && !this.highlightedBusStops.isEmpty();
    }

    @Override
    public void onStopsInArea(List<Station> stops) {
        showNewStationMarkers(stops);
    }

    public Station getStopFromMarker(Marker marker) {
        return this.visibleMarkers.get(marker);
    }

    /**
     * Replaces the list without redrawing anything. Markers already on the map keep their icons;
     * only later draws and the next enable or disable follow the new list.
     */
    public void setHighlightedBusStops(List<Station> highlightedBusStops) {
        this.highlightedBusStops = highlightedBusStops;
    }
}
