/*
 * Draws one bus route on a Google map as a blue polyline plus a marker for each point with valid
 * coordinates: start and end icons at the ends, and intermediate stops shown only above zoom 12.
 * enableLayer draws straight segments between the stops at once and may fit the camera to the
 * route's bounding box. It then starts a FetchGeometryTask for the route's geometry id, and
 * saveGeometryResult clears the drawing and redraws it along the fetched path. A tap on a
 * BUS_IN_MAP marker dims the polyline, and a tap on an info window loads that station and opens
 * its bus-stop screen.
 */
package no.priteria.routeplanner.common.fragment.mapLayers;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.CameraUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.task.FetchGeometryTask;
import no.priteria.routeplanner.common.task.FetchStationByIdTask;
import no.priteria.routeplanner.common.task.GeometryHandler;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.util.MapIconBuilder;
import no.priteria.routeplanner.model.GeometryResult;
import no.priteria.routeplanner.model.RouteDetailPoint;
import no.priteria.routeplanner.model.RouteDetailResult;
import no.priteria.routeplanner.model.Station;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Manages layer with route/point data.
 */
public class BusRouteLayerManager implements MapLayerManager, GeometryHandler, FetchStationByIdTask.Listener {

    private GoogleMap map;
    private RouteDetailResult route;
    /**
     * Set by saveGeometryResult; while it is null, drawRoute joins the stop coordinates with
     * straight segments.
     */
    private GeometryResult geometryResult = null;
    /**
     * When true, setupMapLayer moves the camera to fit the route's bounding box.
     */
    private boolean focusCameraOnRoute;
    private MapFragment mapFragment;
    private MapIconBuilder mapIconBuilder;
    private Polyline routePolyline;
    /**
     * Current visibility of the intermediate stop markers; drawRoute recomputes it and
     * showHideMarkers flips it.
     */
    private boolean markersVisible;
    /**
     * Intermediate stops are shown only when zoom is strictly above this; at exactly 12.0 neither
     * branch of showHideMarkers changes them.
     */
    private float markerZoomLimit = 12.0f;
    /**
     * Holds only the intermediate stop markers, the ones toggled by zoom; start, end and badge
     * markers are not in it.
     */
    private List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Every marker this layer added, mapped to its route point; clearMap removes markers through
     * this key set, and infoWindowClicked looks up the station here.
     */
    private Map<Marker, RouteDetailPoint> markerPoints = new HashMap<>();
    /**
     * Last zoom seen by updateLayer, so markers are toggled only when the zoom changes.
     */
    private float oldZoom;
    /**
     * Kept so disableLayer can cancel a geometry fetch that has not finished.
     */
    private FetchGeometryTask fetchGeometryTask;

    /**
     * Only stores its arguments; nothing is drawn until enableLayer.
     */
    public BusRouteLayerManager(GoogleMap map, MapFragment mapFragment, RouteDetailResult route, boolean focusCameraOnRoute) {
        this.route = route;
        this.map = map;
        this.mapFragment = mapFragment;
        this.focusCameraOnRoute = focusCameraOnRoute;
        mapIconBuilder = MapIconBuilder.getInstance(mapFragment.getContext());
    }

    @Override
    public View getMarkerContent(Marker infoWindowContentsHolder) {
        // No custom info-window view is supplied for route markers.
        return null;
    }

    @Override
    public void disableLayer() {
        // Cancel an unfinished geometry fetch before removing what was drawn.
        if (fetchGeometryTask != null) {
            fetchGeometryTask.cancel(true);
        }
        clearMap();
    }

    private void clearMap() {
        // Iterating this map's keys reaches stop, start, end and badge markers; pointMarkers holds
        // only a subset, so it is just cleared.
        for (Marker jeMarker : markerPoints.keySet()) {
            jeMarker.remove();
        }
        markerPoints.clear();
        pointMarkers.clear();
        // If the layer is disabled before drawRoute ran, routePolyline is still null here.
        if (routePolyline != null) {
            routePolyline.remove();
        }
        routePolyline = null;
    }

    @Override
    public void updateLayer() {
        float zoom = map.getCameraPosition().zoom;
        // Toggles markers only when the zoom really changed; for example, a pan at zoom 13 does
        // nothing.
        if (zoom != oldZoom) {
            showHideMarkers(zoom);
            oldZoom = zoom;
        }
    }

    @Override
    public void infoWindowClicked(Marker infoWindowContentsHolder) {
        // Badge and stop markers both map to their route point, so either one opens the same
        // station.
        RouteDetailPoint deatilPoint = markerPoints.get(infoWindowContentsHolder);
        // The result arrives in stationLoaded, which opens the bus-stop screen.
        new FetchStationByIdTask(this).execute(deatilPoint.getStationId());
    }

    @Override
    public boolean markerClicked(Marker infoWindowContentsHolder) {
        // Only a tap on a marker tagged BUS_IN_MAP dims the route; taps on this layer's own
        // BUS_ROUTE markers leave it blue.
        if (routePolyline != null && infoWindowContentsHolder.getTag() instanceof MapFragment.MapMarkerLayer && ((MapFragment.MapMarkerLayer) infoWindowContentsHolder.getTag()) == MapFragment.MapMarkerLayer.BUS_IN_MAP) {
            //Dim the route
            routePolyline.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(Color.GRAY, 128));
        }
        // Returns false in every case, so this layer never claims the click.
        return false;
    }

    @Override
    public void markerClosed() {
        if (routePolyline != null) {
            //Undim the route
            routePolyline.setColor(Color.BLUE);
        }
    }

    @Override
    public void saveGeometryResult(GeometryResult result) {
        // Stored before redrawing so that drawRoute follows the detailed path instead of straight
        // segments.
        geometryResult = result;
        if (map != null) {
            // Removes the straight-line drawing first so markers and the polyline are not drawn
            // twice.
            if (routePolyline != null) {
                clearMap();
            }
            drawRoute();
        } else {
            drawRoute();
        }
    }

    @Override
    public void stationLoaded(Station station) {
        if (mapFragment != null) {
            Intent kart = IntentUtil.getBusStopIntent(mapFragment.getContext(), station);
            kart.putExtra("UpIsBack", true);
            mapFragment.startActivity(kart);
        }
    }

    private void setupMapLayer() {
        LatLngBounds bounds = route.getBoundingRectangle();
        // Records the starting zoom, so the first updateLayer call toggles markers only if the
        // zoom has changed since.
        oldZoom = map.getCameraPosition().zoom;

        // Drawing, the camera move and the fetch all need an attached view and a bounding box;
        // without them enableLayer draws nothing.
        if (mapFragment.getView() != null && bounds != null && route != null) {
            drawRoute();
            if (focusCameraOnRoute) {
                // Fits the bounds into the view's pixel size with the padding from getPadding; for
                // example, a 1080x1920 view gets 100 px.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getView().getWidth(), getView().getHeight(), getPadding());
                map.moveCamera(cu);
            }
            // Only a route with a geometry id fetches a detailed path; otherwise the straight
            // drawing stays.
            if (route.getGeometryId() != null) {
                List<String> id = new ArrayList<>();
                id.add(route.getGeometryId());
                fetchGeometryTask = new FetchGeometryTask(BusRouteLayerManager.this);
                fetchGeometryTask.execute(id);
            }
        }
    }

    private void drawRoute() {
        // Intermediate-stop visibility is set once here from the current zoom; showHideMarkers
        // keeps it in step afterwards.
        markersVisible = map != null && map.getCameraPosition().zoom > markerZoomLimit;

        // Only points with usable coordinates are drawn, so the indexes below are positions in
        // this filtered list.
        List<RouteDetailPoint> points = route.getPointsWithValidCoordinates();
        com.google.android.gms.maps.model.BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_start);
        com.google.android.gms.maps.model.BitmapDescriptor stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.busstop_point);
        com.google.android.gms.maps.model.BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_end);
        List<LatLng> latlongs = new ArrayList<>();

        // With a geometry path the polyline follows it, and the loop below adds no stop
        // coordinates.
        if (geometryResult != null && geometryResult.getPointList(route.getGeometryId()) != null) {
            latlongs.addAll(geometryResult.getPointList(route.getGeometryId()));
        }

        for (int index = 0; index < points.size(); ++index) {
            RouteDetailPoint point = points.get(index);
            // The title is the time as HH:mm, a space, then the station name.
            String markerSnippet = DateFormat.format("HH:mm", point.getDate()).toString();
            String markerTitle = markerSnippet + " " + point.getStationName();

            //If no geometry result only draw stright line
            if (geometryResult == null || geometryResult.getPointList(route.getGeometryId()) == null) {
                latlongs.add(point.getCoordinates());
            }

            MarkerOptions marker = new MarkerOptions();
            marker.position(point.getCoordinates());
            marker.title(markerTitle);

            // The first point gets the start icon and the last gets the end icon; with a single
            // point, index 0 wins. Both are anchored near the pin tip and are always visible.
            if (index == 0) {
                marker.icon(startIcon);
                marker.anchor(0.5f, 0.825f);
            } else if (index == points.size() - 1) {
                marker.icon(endIcon);
                marker.anchor(0.5f, 0.825f);
            } else {
                marker.icon(stopIcon);
                marker.anchor(0.5f, 0.5f);
                // Only intermediate stops start hidden below the zoom limit.
                marker.visible(markersVisible);
            }
            Marker m = map.addMarker(marker);
            // The BUS_ROUTE tag keeps these markers apart from BUS_IN_MAP markers in
            // markerClicked.
            m.setTag(MapFragment.MapMarkerLayer.BUS_ROUTE);
            markerPoints.put(m, point);
            // The first point also gets a badge marker with the route name, station and departure,
            // built asynchronously.
            if (index == 0)
            {
                final MarkerOptions infoMarker = new MarkerOptions();
                // A negative x anchor puts the badge's left edge just right of the point, beside
                // the start pin rather than over it.
                infoMarker.anchor(-0.015f, 0.25f);
                infoMarker.position(point.getCoordinates());
                // zIndex 10 keeps the badge above the route markers.
                infoMarker.zIndex(10f);

                mapIconBuilder.buildTripChangeIcon(mapFragment.getContext(), route.getRoutename(), point.getStationName(), route.getDeparture(), route.getInverseTransportIcon(), new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap image) {
                        infoMarker.icon(BitmapDescriptorFactory.fromBitmap(image));
                        // Runs later, once the icon is ready; the badge is registered in
                        // markerPoints so clearMap removes it and a tap on it opens the start
                        // station.
                        Marker badge = getMap(BusRouteLayerManager.this).addMarker(infoMarker);
                        markerPoints.put(badge, point);
                    }
                });

            } else if (index < points.size() - 1) {
                // Start and end markers are not added here, so zoom changes never hide them.
                pointMarkers.add(m);
            }
        }
        //draw route
        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.color(Color.BLUE);
        rectOptions.width(10f);
        rectOptions.addAll(latlongs);
        rectOptions.geodesic(true);

        // Keeping the reference lets markerClicked and markerClosed recolour the polyline and lets
        // clearMap remove it.
        routePolyline = map.addPolyline(rectOptions);
    }

    /**
     * Static accessor the anonymous icon callback uses to reach the map field.
     */
    public static GoogleMap getMap(BusRouteLayerManager me) {
        return me.map;
    }

    private void showHideMarkers(float zoom) {
        // The comparisons are strict, so nothing changes at exactly zoom 12; going from 13 to 11
        // hides the stops, and going from 11 to 13 shows them.
        if (zoom < markerZoomLimit && markersVisible) {
            //Hide markers
            for (Marker marker : pointMarkers) {
                marker.setVisible(false);
            }
            markersVisible = false;
        } else if (zoom > markerZoomLimit && markersVisible == false) {
            for (Marker marker : pointMarkers) {
                marker.setVisible(true);
            }
            markersVisible = true;
        }
    }

    private int getPadding() {
        int padding = 50; //50 pixels when size is smal
        // Both dimensions must exceed 700 px for the larger padding; a 1080x600 view still gets
        // 50.
        if (getView() != null && getView().getHeight() > 700 && getView().getWidth() > 700) {
            padding = 100; //100 pixels when size is big
        }
        return padding;
    }

    private View getView() {
        return mapFragment.getView();
    }

    @Override
    public void enableLayer() {
        // Each call draws a fresh set of markers and a polyline without clearing the old ones, so
        // disableLayer is expected between enables.
        setupMapLayer();
    }
}
