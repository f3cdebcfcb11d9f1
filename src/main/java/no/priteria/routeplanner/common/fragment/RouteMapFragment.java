package no.priteria.routeplanner.common.fragment;

import a3.b_2;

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

import f.o_2;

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

import o3.m_2;

import app.map.delegate.e;

import q3.g_2;
import q3.h_2;

import t1.v_2;

/**
 * Map fragment that draws one route's stops and line, and shows intermediate stop markers only
 * when zoomed in past markerZoomLimit.
 */
public class RouteMapFragment extends SupportMapFragment implements o3.a_2.d_2, GeometryHandler, o3.c_2, TrackedFragment {
    private static final String TAG = "RouteMapFragment";

    private o3.a_2 map;
    private RouteDetailResult route = null;
    private GeometryResult geometryResult = null;
    private FetchGeometryTask fetchGeometryTask;
    private MapIconBuilder mapIconBuilder;
    private boolean markersVisible;
    private float markerZoomLimit = 12;
    private float oldZoom = 0;
    /**
     * Holds only the intermediate stop markers; the start and end markers stay visible at every
     * zoom level.
     */
    private List<g_2> pointMarkers = new ArrayList<>();

    /**
     * Requires route and map to be set. Each call adds new markers and a new polyline, so callers
     * must clear the map first to avoid duplicates.
     */
    private void drawRoute() {
        // Check if the zoom is within range to show markers
        markersVisible = map != null && map.c().g > markerZoomLimit;

        List<RouteDetailPoint> pointsWithValidCoordinates = route.getPointsWithValidCoordinates();

        // Create icons
        q3.a_2 busStopIcon = b_2.L(R.drawable.busstop_point);
        q3.a_2 endRouteIcon = b_2.L(R.drawable.point_end);
        q3.a_2 startRouteIcon = b_2.L(R.drawable.point_start);

        // Add points
        List<LatLng> routePoints = new ArrayList<>();
        // Fetched geometry, when present, replaces the straight lines between stops as the
        // polyline path.
        if (geometryResult != null && geometryResult.getPointList(route.getGeometryId()) != null) {
            // If geometry exists, add as basis, otherwise add as points are processed
            routePoints.addAll(geometryResult.getPointList(route.getGeometryId()));
        }

        for (int i = 0; i < pointsWithValidCoordinates.size(); i++) {
            RouteDetailPoint routeDetailPoint = pointsWithValidCoordinates.get(i);

            String stopName = DateFormat.format("HH:mm", routeDetailPoint.getDate()).toString() + " " + routeDetailPoint.getStationName();

            // With no geometry, the polyline joins the stop coordinates in list order.
            if (geometryResult == null || geometryResult.getPointList(route.getGeometryId()) == null) {
                // Add all points to the Polyline if no geometry exists
                routePoints.add(routeDetailPoint.getCoordinates());
            }

            // Add marker for points
            h_2 markerOptions = new h_2();
            markerOptions.o(routeDetailPoint.getCoordinates());
            markerOptions.g = stopName;
            if (i == 0) {
                // Add start icon
                markerOptions.i = startRouteIcon;
                // Start and end icons anchor near their bottom (0.825), so the pin tip rests on
                // the coordinate.
                markerOptions.j = .5f;
                markerOptions.k = 0.825f;
            } else if (i == (pointsWithValidCoordinates.size() - 1)) {
                // Add end icon
                markerOptions.i = endRouteIcon;
                markerOptions.j = .5f;
                markerOptions.k = 0.825f;
            } else {
                // Add normal stop icon
                markerOptions.i = busStopIcon;
                markerOptions.j = 0.5f;
                markerOptions.k = .5f;
                // Only intermediate stops follow the zoom-based visibility set at the start of
                // this method.
                markerOptions.m = markersVisible;
            }

            final g_2 marker = map.a(markerOptions);

            // Add a custom icon at the first point; keep the intermediate stop markers for zoom toggling
            if (i == 0) {
                final h_2 infoMarker = new h_2();
                // The negative horizontal anchor places the info icon to the right of the start
                // point, and the higher z-index keeps it above the other markers.
                infoMarker.j = -.015f;
                infoMarker.k = .25f;
                infoMarker.o(routeDetailPoint.getCoordinates());
                infoMarker.s = 10;
                // The icon loads asynchronously, so the info marker is added to the map later, in
                // the callback.
                mapIconBuilder.buildTripChangeIcon(getContext(), route.getRoutename(), routeDetailPoint.getStationName(), route.getDeparture(), route.getInverseTransportIcon(), new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap bitmap) {
                        infoMarker.i = b_2.K(bitmap);
                        getGoogleMap(RouteMapFragment.this).a(infoMarker);
                    }
                });
            } else if (i < pointsWithValidCoordinates.size() - 1) {
                pointMarkers.add(marker);
            }
        }

        // Add line
        q3.k_2 polylineOptions = new q3.k_2();
        polylineOptions.h = Color.BLUE;
        polylineOptions.g = 10;
        polylineOptions.o(routePoints);
        polylineOptions.j = true;

        map.b(polylineOptions);
    }

    /**
     * Only toggles when the state actually changes. At exactly markerZoomLimit, neither branch
     * runs, so the current state is kept.
     */
    private void showHideMarkers(float zoom) {
        if (zoom < markerZoomLimit && markersVisible) {
            for (g_2 marker : pointMarkers) {
                marker.e(false);
            }
            markersVisible = false;
        } else if (zoom > markerZoomLimit && !markersVisible) {
            for (g_2 marker : pointMarkers) {
                marker.e(true);
            }
            markersVisible = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);

        // The arguments must contain the route under this key, or later map drawing fails.
        route = (RouteDetailResult) this.getArguments().getSerializable("BUNDLE_TRIP_ROUTE_RESULT");
        mapIconBuilder = MapIconBuilder.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, parent, savedInstanceState);

        if (v != null) {
            final View view = v;
            ViewTreeObserver vto = view.getViewTreeObserver();
            // The map is requested only after the first layout, because onMapReady sizes the
            // camera bounds from the view's width and height. The listener removes itself so this
            // runs only once.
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
    public void onMapReady(o3.a_2 googleMap) {
        this.map = googleMap;

        // Only done when the user has granted a location permission
        if (d0.b_2.a(getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0
                || d0.b_2.a(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            map.g();
        }

        v_2 uiSettings = googleMap.e();
        try {
            ((e) uiSettings.f).h();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        uiSettings.f();
        try {
            ((e) uiSettings.f).B0();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

        // Records the starting zoom so the first camera move can be compared against it.
        oldZoom = googleMap.c().g;

        // Focus to contain bounds of list
        LatLngBounds boundingRectangle = route.getBoundingRectangle();
        int padding = getPadding();

        // Drawing and the geometry fetch only happen when the view and the bounds exist. Otherwise
        // the map stays empty.
        if (getView() != null && boundingRectangle != null) {
            o_2 update = androidx.activity.l_2.b0(
                    boundingRectangle, getView().getWidth(), getView().getHeight(),
                    padding);
            googleMap.f(update);

            drawRoute();

            // Fetch the geometry of the route
            if (route != null) {
                List<String> geometryIds = new ArrayList<>();
                // With no geometry id, no fetch runs, and the route keeps its straight-line path.
                if(route.getGeometryId() != null) {
                    geometryIds.add(route.getGeometryId());

                    fetchGeometryTask = new FetchGeometryTask(this);
                    fetchGeometryTask.execute(geometryIds);
                }
            }
        }

        o3.a_2.c_2 cameraMoveListener = new o3.a_2.c_2() {
            public void onCameraMove() {
                float newZoom = getGoogleMap(RouteMapFragment.this).c().g;
                // Camera moves fire often, so marker visibility is updated only when the zoom
                // level changes.
                if (newZoom != getOldZoom(RouteMapFragment.this)) {
                    updateMarkerVisibility(RouteMapFragment.this, newZoom);
                    RouteMapFragment.setOldZoom(RouteMapFragment.this, newZoom);
                }
            }
        };

        try {
            googleMap.a.r(new m_2(cameraMoveListener));
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onInfoWindowClick(g_2 marker) {
        marker.b();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops a late result from redrawing a map that is no longer shown.
        if (fetchGeometryTask != null) {
            fetchGeometryTask.cancel(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && this.getActivity() != null) {
            AnalyticsUtil.logScreen(this.getActivity(), this);
        }
    }

    /*
    Save the geometry result when returned from fetchgeometrytask
     */
    @Override
    public void saveGeometryResult(GeometryResult geometryResult) {
        // Clearing the map removes the previously drawn markers and line before drawRoute redraws
        // them with the geometry. The old entries in pointMarkers are not removed.
        this.geometryResult = geometryResult;
        if (map != null) {
            try {
                map.a.clear();
            } catch (RemoteException ex) {
                throw new RuntimeRemoteException(ex);
            }
        }
        drawRoute();

        if (getView() != null) {
            getView().invalidate();
        }
    }

    /**
     * Uses 100 px padding when both sides of the view exceed 700 px, and 50 px otherwise,
     * including before layout when the view is null.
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

    public static o3.a_2 getGoogleMap(RouteMapFragment r) {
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
        return "Route map";
    }
}
