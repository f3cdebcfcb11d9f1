package no.priteria.routeplanner.common.fragment.mapLayers;

import a3.b_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.l_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import f.o_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.task.FetchGeometryTask;
import no.priteria.routeplanner.common.task.GeometryHandler;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.common.util.MapIconBuilder;
import no.priteria.routeplanner.model.GeometryResult;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;

import o3.a_2;

import q3.g_2;
import q3.h_2;
import q3.j_2;
import q3.k_2;

/**
 * Draws a multi-leg trip on the map with one polyline per transport leg, stop markers, and info
 * badges at the start and change points.
 */
public class BusTripLayerManager implements MapLayerManager, GeometryHandler {

    private a_2 map;
    private Trip trip;
    private boolean focusCameraOnTrip;
    private MapFragment mapFragment;
    private MapIconBuilder mapIconBuilder;
    private ImageLoader imageLoader;
    private final float markerZoomLimit = 12.0f;
    private boolean markersVisible;
    private GeometryResult geometryResult = null;

    /**
     * Holds every marker except end points, so getMarkerContent returns null for end points and
     * they show no info window.
     */
    private Map<g_2, TripPoint> markerTripPoints = new HashMap<>();
    private List<g_2> pointMarkers = new ArrayList<>();
    private List<g_2> markers = new ArrayList<>();
    private List<j_2> polylines = new ArrayList<>();
    private float oldZoom = 0.0f;
    private FetchGeometryTask fetchGeometryTask;

    public BusTripLayerManager(a_2 map, MapFragment mapFragment, Trip trip, boolean focusCameraOnTrip) {
        this.map = map;
        this.mapFragment = mapFragment;
        this.trip = trip;
        this.focusCameraOnTrip = focusCameraOnTrip;
        Context context = mapFragment.getContext();
        imageLoader = ImageLoader.getInstance(context);
        mapIconBuilder = MapIconBuilder.getInstance(context);
    }

    @Override
    public void disableLayer() {
        if (fetchGeometryTask != null) {
            fetchGeometryTask.cancel(true);
        }
        clearMap();
    }

    @Override
    public void enableLayer() {
        setupMapLayer();
    }

    private void clearMap() {
        // Only markers are tracked; the info badge markers added in iconLoaded are not in this
        // list and stay on the map.
        for (g_2 mark : markers) {
            mark.c();
        }
        markers.clear();
        pointMarkers.clear();
        markerTripPoints.clear();

        // The polylines are removed from the map, but the list is never cleared, so it keeps
        // growing across redraws.
        for (j_2 p : polylines) {
            p.a();
        }
    }

    @Override
    public void updateLayer() {
        float zoom = map.c().g;
        if (zoom != oldZoom) {
            showHideMarkers(zoom);
            oldZoom = zoom;
        }
    }

    @Override
    public View getMarkerContent(g_2 marker) {
        TripPoint point = markerTripPoints.get(marker);
        if (point != null) {
            View view = View.inflate(mapFragment.getContext(), R.layout.view_tripmap_infowindow, null);
            TextView departureTime = (TextView) view.findViewById(R.id.departure_time);
            ImageView transportIcon = (ImageView) view.findViewById(R.id.transport_icon);
            TextView lineNumber = (TextView) view.findViewById(R.id.line_name);
            TextView stopName = (TextView) view.findViewById(R.id.stop_name);

            departureTime.setText(getFormattedTime(point.getDepartureDate()));
            lineNumber.setText(point.getLineNo());
            stopName.setText(point.getPointName());

            imageLoader.getImage(mapFragment.getContext(), point.getIconUrl(), true, true, false, new ImageLoader.LoadImageCallback() {
                @Override
                public void imageLoaded(Bitmap image, boolean imageFromCache) {
                    if (image != null) {
                        transportIcon.setImageBitmap(image);
                        if (!imageFromCache) {
                            // A freshly downloaded icon arrives after the window was already
                            // drawn, so the window is reopened to show it. Cached icons are
                            // already shown, so no refresh is needed.
                            marker.f();
                        }
                    }
                }
            });
            return view;
        }
        return null;
    }

    @Override
    public void infoWindowClicked(g_2 marker) {
        marker.b();
    }

    @Override
    public boolean markerClicked(g_2 marker) {
        return false;
    }

    @Override
    public void markerClosed() {
    }

    private void setupMapLayer() {
        oldZoom = map.c().g;
        LatLngBounds bounds = trip.getBoundingRectangle();
        drawTrip();
        fetchTripGeometry();
        if (!focusCameraOnTrip) {
            return;
        }
        // The camera is only moved when focusing is requested; getView must then be non-null or
        // this throws.
        o_2 cu = l_2.b0(bounds, getView().getWidth(), getView().getHeight(), getPadding());
        map.f(cu);
    }

    private void drawTrip() {
        markersVisible = map.c().g > markerZoomLimit;

        List<TripPoint> points = trip.getPointsWithValidCoordinates();
        q3.a_2 stopIcon = b_2.L(R.drawable.busstop_point);
        q3.a_2 changeStopIcon = b_2.L(R.drawable.busstop_point);
        q3.a_2 startIcon = b_2.L(R.drawable.point_start);
        q3.a_2 endIcon = b_2.L(R.drawable.point_end);

        List<LatLng> latlongs = new ArrayList<>();
        TripPoint lastPoint = null;
        String currentGeomId = "";

        for (TripPoint point : points) {
            LatLng p = point.getLatLng();
            // Points with a zero latitude or longitude add nothing to the lines, but they still
            // get a marker below.
            if (!(p.f == 0.0f || p.g == 0.0f)) {
                // When the transport type changes, the new point is added to the current leg
                // first, so consecutive leg polylines share a joining vertex.
                if (lastPoint != null && !point.getTransportationType().equalsIgnoreCase(lastPoint.getTransportationType())) {
                    latlongs.add(p);
                    addPolyLine(map, latlongs, lastPoint.getTransportationType().equals("Gange"));
                    latlongs = new ArrayList<>();
                }

                if (geometryResult != null) {
                    // Once a geometry path has been added, later points are skipped until the
                    // point named as that path's destination is reached. An empty currentGeomId
                    // means no path is in progress.
                    if ("".equalsIgnoreCase(currentGeomId) || currentGeomId.equalsIgnoreCase(point.getPointName())) {
                        List<LatLng> path = geometryResult.getPointList(point.getGeometryId());
                        if (path != null) {
                            latlongs.addAll(path);
                            currentGeomId = point.getPointDestinationName();
                        } else {
                            latlongs.add(p);
                            currentGeomId = "";
                        }
                    }
                } else {
                    latlongs.add(p);
                }
            }
            final h_2 marker = new h_2();
            marker.o(p);
            marker.g = point.getPointName();
            marker.s = 0;

            switch (point.getPointType()) {
                // Start and end pins are anchored near their bottom, change stops at 0.6, and
                // plain stops at the centre.
                case 1: // startPoint
                    marker.i = startIcon;
                    marker.j = 0.5f;
                    marker.k = 0.825f;
                    break;
                case 2: // changePoint
                    marker.i = changeStopIcon;
                    marker.j = 0.5f;
                    marker.k = 0.6f;
                    break;
                case 3: // endPoint
                    marker.i = endIcon;
                    marker.j = 0.5f;
                    marker.k = 0.825f;
                    break;
                case 0:
                default:
                    marker.i = stopIcon;
                    marker.j = 0.5f;
                    marker.k = 0.5f;
                    // Only plain stops follow the zoom-dependent visibility; start, change and end
                    // markers are always shown.
                    marker.m = markersVisible;
                    break;
            }

            final g_2 m = map.a(marker);
            m.d(MapFragment.MapMarkerLayer.BUS_TRIP);
            markers.add(m);

            if (point.getPointType() != 3) {
                markerTripPoints.put(m, point);
            }

            if (point.getPointType() == 1 || point.getPointType() == 2) {
                final h_2 infoMarker = new h_2();
                if (point.getPointType() == 1) {
                    // Start and change badges use slightly different horizontal anchors, -0.015
                    // and -0.01, so each sits just to the right of its point.
                    infoMarker.j = -0.015f;
                    infoMarker.k = 0.25f;
                } else {
                    infoMarker.j = -0.01f;
                    infoMarker.k = 0.25f;
                }

                infoMarker.o(p);
                infoMarker.s = 10f;
                mapIconBuilder.buildTripChangeIcon(mapFragment.getContext(), point, new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap image) {
                        infoMarker.i = b_2.K(image);
                        getMap(BusTripLayerManager.this).a(infoMarker);
                    }
                });
            } else if (!(point.getPointType() == 3)) {
                pointMarkers.add(m);
            }

            lastPoint = point;
        }

        // Closes the last leg, which is never closed inside the loop because no later transport
        // change follows it.
        if (lastPoint != null) {
            addPolyLine(map, latlongs, lastPoint.getTransportationType().equals("Gange"));
        }
    }

    private void addPolyLine(a_2 map, List<LatLng> latlongs, boolean walk) {
        k_2 rectOptions = new k_2();
        if (walk) {
            // A black line marks walking legs, those of transport type "Gange"; every other leg is
            // drawn in blue.
            rectOptions.h = Color.BLACK;
        } else {
            rectOptions.h = Color.BLUE;
        }
        rectOptions.g = 10f;
        rectOptions.o(latlongs);
        rectOptions.j = true;

        polylines.add(map.b(rectOptions));
    }

    private String getFormattedTime(Date date) {
        DateFormat sdf = new SimpleDateFormat(mapFragment.getString(R.string.time_format), Locale.getDefault());
        if (date != null) {
            return sdf.format(date);
        }
        // A missing departure date shows the current time instead of an empty field.
        return sdf.format(new Date());
    }

    private void fetchTripGeometry() {
        List<String> ids = new ArrayList<>();
        for (TripPoint point : trip.getTripPointList()) {
            if (point.getGeometryId() != null) {
                ids.add(point.getGeometryId());
            }
        }
        // The fetch is skipped entirely when no point has a geometry id, so the straight-line
        // drawing remains.
        if (!ids.isEmpty()) {
            fetchGeometryTask = new FetchGeometryTask(BusTripLayerManager.this);
            fetchGeometryTask.execute(ids);
        }
    }

    @Override
    public void saveGeometryResult(GeometryResult result) {
        geometryResult = result;
        if (map != null) {
            // The fetched geometry replaces the straight-line drawing, so every marker and line is
            // cleared and drawn again.
            clearMap();
            drawTrip();
        }
    }

    public static a_2 getMap(BusTripLayerManager me) {
        return me.map;
    }

    private int getPadding() {
        int padding = 50; //50 pixels when size is smal
        if (getView() != null && getView().getHeight() > 700 && getView().getWidth() > 700) {
            padding = 100; //100 pixels when size is big
        }
        return padding;
    }

    private void showHideMarkers(float zoom) {
        if (zoom < markerZoomLimit && markersVisible) {
            //Hide markers
            for (g_2 marker : pointMarkers) {
                marker.e(false);
            }
            markersVisible = false;
        } else if (zoom > markerZoomLimit && markersVisible == false) {
            for (g_2 marker : pointMarkers) {
                marker.e(true);
            }
            markersVisible = true;
        }
    }

    private View getView() {
        return mapFragment.getView();
    }
}
