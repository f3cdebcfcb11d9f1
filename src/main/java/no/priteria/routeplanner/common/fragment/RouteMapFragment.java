/*
 * Shows one route on a Google map as a blue polyline with a start marker, an end marker,
 * intermediate stop markers and an extra info marker at the first stop. The route comes in as a
 * serialized argument in onCreate. After the first layout, the map is requested asynchronously.
 * onMapReady fits the camera to the route's bounding box, draws the line from stop coordinates and
 * starts a geometry fetch. When saveGeometryResult receives that geometry, the map is cleared and
 * redrawn with the fetched point list as the line. Intermediate stop markers are kept in
 * pointMarkers and shown or hidden as the zoom crosses markerZoomLimit, with oldZoom holding the
 * last zoom seen by the camera listener.
 */
package no.priteria.routeplanner.common.fragment;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.CameraUpdate;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.task.FetchGeometryTask;
import no.priteria.routeplanner.common.task.GeometryHandler;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.MapIconBuilder;
import no.priteria.routeplanner.model.GeometryResult;
import no.priteria.routeplanner.model.RouteDetailPoint;
import no.priteria.routeplanner.model.RouteDetailResult;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;



public class RouteMapFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener, GeometryHandler, com.google.android.gms.maps.OnMapReadyCallback, TrackedFragment {
    private static final String TAG = "RouteMapFragment";

    private GoogleMap map;
    private RouteDetailResult route = null;
    private GeometryResult geometryResult = null;
    private FetchGeometryTask fetchGeometryTask;
    private MapIconBuilder mapIconBuilder;
    private boolean markersVisible;
    /**
     * Intermediate stop markers are visible only when the zoom is strictly above this value; at
     * exactly 12 they stay as they are.
     */
    private float markerZoomLimit = 12;
    /**
     * Last zoom handled by the camera listener; it is seeded in onMapReady so that camera moves
     * which only pan do no work.
     */
    private float oldZoom = 0;
    /**
     * Holds only the intermediate stop markers (never the first or last), because those are the
     * only ones toggled by zoom.
     */
    private List<Marker> pointMarkers = new ArrayList<>();

    /**
     * Called from onMapReady and again from saveGeometryResult. It adds markers through map
     * directly, so map and route must already be set.
     */
    private void drawRoute() {
        // Check if the zoom is within range to show markers
        markersVisible = map != null && map.getCameraPosition().zoom > markerZoomLimit;

        // Index i below counts within this filtered list, so "first" and "last" mean the first and
        // last stops that have valid coordinates.
        List<RouteDetailPoint> pointsWithValidCoordinates = route.getPointsWithValidCoordinates();

        // Create icons
        com.google.android.gms.maps.model.BitmapDescriptor busStopIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.busstop_point);
        com.google.android.gms.maps.model.BitmapDescriptor endRouteIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.point_end);
        com.google.android.gms.maps.model.BitmapDescriptor startRouteIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.point_start);

        // Add points
        List<LatLng> routePoints = new ArrayList<>();
        // The geometry is looked up by the route's geometry id. A result without a list for that
        // id is treated the same as having no result, and the stops become the line instead.
        if (geometryResult != null && geometryResult.getPointList(route.getGeometryId()) != null) {
            // If geometry exists, add as basis, otherwise add as points are processed
            routePoints.addAll(geometryResult.getPointList(route.getGeometryId()));
        }

        for (int i = 0; i < pointsWithValidCoordinates.size(); i++) {
            RouteDetailPoint routeDetailPoint = pointsWithValidCoordinates.get(i);

            // Marker title is the 24-hour departure time followed by the station name, for example
            // "14:05" plus a space and the name.
            String stopName = DateFormat.format("HH:mm", routeDetailPoint.getDate()).toString() + " " + routeDetailPoint.getStationName();

            // This is the negation of the earlier geometry check, so a stop coordinate joins the
            // polyline only when no fetched geometry is used.
            if (geometryResult == null || geometryResult.getPointList(route.getGeometryId()) == null) {
                // Add all points to the Polyline if no geometry exists
                routePoints.add(routeDetailPoint.getCoordinates());
            }

            // Add marker for points
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(routeDetailPoint.getCoordinates());
            markerOptions.title(stopName);
            // With a single valid point, index 0 is also the last index and it gets the start
            // icon. With two points there are no intermediate markers.
            if (i == 0) {
                // Add start icon
                markerOptions.icon(startRouteIcon);
                // The anchor is horizontally centred and 82.5% down the image, so that spot of the
                // icon sits on the stop coordinate.
                markerOptions.anchor(.5f, 0.825f);
            } else if (i == (pointsWithValidCoordinates.size() - 1)) {
                // Add end icon
                markerOptions.icon(endRouteIcon);
                markerOptions.anchor(.5f, 0.825f);
            } else {
                // Add normal stop icon
                markerOptions.icon(busStopIcon);
                markerOptions.anchor(0.5f, .5f);
                // Only intermediate markers take their visibility from the zoom; the start and end
                // markers are always shown.
                markerOptions.visible(markersVisible);
            }

            final Marker marker = map.addMarker(markerOptions);

            // Add a custom icon at the first point; keep the intermediate stop markers for zoom toggling
            if (i == 0) {
                // The extra marker is drawn above the others through zIndex 10. Its negative
                // horizontal anchor puts the image just to the right of the coordinate. It is
                // added only when MapIconBuilder delivers the bitmap.
                final MarkerOptions infoMarker = new MarkerOptions();
                infoMarker.anchor(-.015f, .25f);
                infoMarker.position(routeDetailPoint.getCoordinates());
                infoMarker.zIndex(10);
                mapIconBuilder.buildTripChangeIcon(getContext(), route.getRoutename(), routeDetailPoint.getStationName(), route.getDeparture(), route.getInverseTransportIcon(), new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap bitmap) {
                        infoMarker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
                        // The map is read from the fragment at the moment the callback runs, not
                        // when the icon was requested.
                        getGoogleMap(RouteMapFragment.this).addMarker(infoMarker);
                    }
                });
            } else if (i < pointsWithValidCoordinates.size() - 1) {
                // The condition excludes the last index, so end markers never enter the
                // zoom-toggled list.
                pointMarkers.add(marker);
            }
        }

        // Add line
        com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
        polylineOptions.color(Color.BLUE);
        // Width is 10 pixels; geodesic draws each segment along the great-circle path between its
        // points.
        polylineOptions.width(10);
        polylineOptions.addAll(routePoints);
        polylineOptions.geodesic(true);

        map.addPolyline(polylineOptions);
    }

    /**
     * The markersVisible flag avoids looping over markers when the state would not change. Example
     * with limit 12: zoom 11.9 hides them, 12.0 changes nothing, 12.1 shows them.
     */
    private void showHideMarkers(float zoom) {
        if (zoom < markerZoomLimit && markersVisible) {
            for (Marker marker : pointMarkers) {
                marker.setVisible(false);
            }
            markersVisible = false;
        } else if (zoom > markerZoomLimit && !markersVisible) {
            for (Marker marker : pointMarkers) {
                marker.setVisible(true);
            }
            markersVisible = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu is turned off before super.onCreate runs.
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);

        // The arguments must contain a RouteDetailResult under this key; onMapReady reads the
        // route without a null check.
        route = (RouteDetailResult) this.getArguments().getSerializable("BUNDLE_TRIP_ROUTE_RESULT");
        // The shared MapIconBuilder is later used by drawRoute for the first-stop info icon.
        mapIconBuilder = MapIconBuilder.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // SupportMapFragment creates the map view; v can be null, in which case the map is never
        // requested here.
        View v = super.onCreateView(inflater, parent, savedInstanceState);

        if (v != null) {
            final View view = v;
            ViewTreeObserver vto = view.getViewTreeObserver();
            // Requesting the map only after the first layout ensures the view has a width and
            // height for newLatLngBounds in onMapReady. Removing the listener keeps getMapAsync to
            // a single call.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RouteMapFragment.this.getMapAsync(RouteMapFragment.this);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // Only done when the user has granted a location permission
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0
                || androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            // A checkSelfPermission result of 0 is PackageManager.PERMISSION_GRANTED; either fine
            // or coarse location enables the blue my-location layer.
            map.setMyLocationEnabled(true);
        }

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(false);

        // This is the baseline zoom for the camera listener.
        oldZoom = googleMap.getCameraPosition().zoom;

        // Focus to contain bounds of list
        LatLngBounds boundingRectangle = route.getBoundingRectangle();
        int padding = getPadding();

        // Without a view or a bounding rectangle, nothing is drawn and no geometry is fetched;
        // only the camera listener is installed.
        if (getView() != null && boundingRectangle != null) {
            // Passing the view size explicitly lets the bounds fit work even though the map may
            // not have measured itself yet.
            CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(
                    boundingRectangle, getView().getWidth(), getView().getHeight(),
                    padding);
            googleMap.moveCamera(update);

            // The first draw uses stop coordinates for the line, since no geometry has arrived
            // yet.
            drawRoute();

            // Fetch the geometry of the route
            if (route != null) {
                List<String> geometryIds = new ArrayList<>();
                // A route without a geometry id keeps the stop-to-stop line and starts no fetch.
                if(route.getGeometryId() != null) {
                    geometryIds.add(route.getGeometryId());

                    // The task receives this fragment as its GeometryHandler, and the fetched
                    // result comes back through saveGeometryResult.
                    fetchGeometryTask = new FetchGeometryTask(this);
                    fetchGeometryTask.execute(geometryIds);
                }
            }
        }

        // The listener is called on every camera move, but it only updates markers when the zoom
        // value differs from the last one seen.
        GoogleMap.OnCameraMoveListener cameraMoveListener = new GoogleMap.OnCameraMoveListener() {
            public void onCameraMove() {
                float newZoom = getGoogleMap(RouteMapFragment.this).getCameraPosition().zoom;
                if (newZoom != getOldZoom(RouteMapFragment.this)) {
                    updateMarkerVisibility(RouteMapFragment.this, newZoom);
                    RouteMapFragment.setOldZoom(RouteMapFragment.this, newZoom);
                }
            }
        };

        googleMap.setOnCameraMoveListener(cameraMoveListener);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clicking an info window just closes it.
        marker.hideInfoWindow();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (fetchGeometryTask != null) {
            // The fetch is stopped on pause and is not restarted in onResume.
            fetchGeometryTask.cancel(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen is logged only when the Firebase analytics feature is enabled and an activity
        // is attached.
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && this.getActivity() != null) {
            AnalyticsUtil.logScreen(this.getActivity(), this);
        }
    }

    /*
    Save the geometry result when returned from fetchgeometrytask
     */
    @Override
    public void saveGeometryResult(GeometryResult geometryResult) {
        this.geometryResult = geometryResult;
        if (map != null) {
            // clear removes every marker and polyline, including the first-stop info marker, so
            // drawRoute rebuilds all of them with the geometry line.
            map.clear();
        }
        drawRoute();

        if (getView() != null) {
            getView().invalidate();
        }
    }

    /**
     * Padding is 100 pixels when both view sides exceed 700, otherwise 50. For example, 1080x800
     * gives 100 and 720x1280 gives 50.
     */
    private int getPadding() {
        int padding = 50;
        if (getView() != null) {
            if (getView().getHeight() > 700 && getView().getWidth() > 700) {
                padding = 100;
            }
        }
        return padding;
    }

    /**
     * These static accessors let the anonymous listeners and callbacks reach private state through
     * the fragment reference.
     */
    public static GoogleMap getGoogleMap(RouteMapFragment r) {
        return r.map;
    }

    public static void setOldZoom(RouteMapFragment r, float val) {
        r.oldZoom = val;
    }

    public static float getOldZoom(RouteMapFragment r) {
        return r.oldZoom;
    }

    public static void updateMarkerVisibility(RouteMapFragment r, float newZoom) {
        r.showHideMarkers(newZoom);
    }

    @Override
    public String getScreenName() {
        // Fixed name reported for this screen to analytics.
        return "Route map";
    }
}
