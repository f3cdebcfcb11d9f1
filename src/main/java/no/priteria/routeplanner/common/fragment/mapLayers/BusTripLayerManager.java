/*
 * Draws a multi-leg trip on a Google map: a marker for each trip point, and one polyline for each
 * run of consecutive points with the same transportation type, black for the walking flag and blue
 * otherwise. enableLayer draws with straight segments, starts a single FetchGeometryTask for all
 * geometry ids in the trip, and may fit the camera to the trip bounds. saveGeometryResult then
 * clears the drawing and redraws it along the fetched paths. Start and change points get a badge
 * marker built asynchronously, intermediate stops show only above zoom 12, and getMarkerContent
 * builds an info window for tracked points.
 */
package no.priteria.routeplanner.common.fragment.mapLayers;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdate;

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

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class BusTripLayerManager implements MapLayerManager, GeometryHandler {

    private GoogleMap map;
    private Trip trip;
    private boolean focusCameraOnTrip;
    private MapFragment mapFragment;
    private MapIconBuilder mapIconBuilder;
    private ImageLoader imageLoader;
    /**
     * Intermediate stops are visible only at a zoom strictly above this.
     */
    private final float markerZoomLimit = 12.0f;
    private boolean markersVisible;
    private GeometryResult geometryResult = null;

    /**
     * Points for info windows; end-point and badge markers are left out, so they get no custom
     * info window.
     */
    private Map<Marker, TripPoint> markerTripPoints = new HashMap<>();
    /**
     * Holds only the intermediate stop markers, the ones toggled by zoom.
     */
    private List<Marker> pointMarkers = new ArrayList<>();
    /**
     * Every marker this layer added, used by clearMap for removal.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Every polyline addPolyLine added; clearMap removes them from the map.
     */
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Last zoom seen by updateLayer; setupMapLayer resets it to the current zoom.
     */
    private float oldZoom = 0.0f;
    private FetchGeometryTask fetchGeometryTask;

    public BusTripLayerManager(GoogleMap map, MapFragment mapFragment, Trip trip, boolean focusCameraOnTrip) {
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
        // Cancel a pending geometry fetch before clearing what is drawn.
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
        // All markers, including the info badge markers added in iconLoaded, are tracked in this
        // list and removed here.
        for (Marker mark : markers) {
            mark.remove();
        }
        markers.clear();
        pointMarkers.clear();
        markerTripPoints.clear();

        for (Polyline p : polylines) {
            p.remove();
        }
    }

    @Override
    public void updateLayer() {
        float zoom = map.getCameraPosition().zoom;
        // Toggles markers only when the zoom changed since the last call.
        if (zoom != oldZoom) {
            showHideMarkers(zoom);
            oldZoom = zoom;
        }
    }

    @Override
    public View getMarkerContent(Marker marker) {
        // Only start, change and intermediate-stop markers have a point here; any other marker
        // returns null.
        TripPoint point = markerTripPoints.get(marker);
        if (point != null) {
            View view = View.inflate(mapFragment.getContext(), R.layout.view_tripmap_infowindow, null);
            TextView departureTime = (TextView) view.findViewById(R.id.departure_time);
            ImageView transportIcon = (ImageView) view.findViewById(R.id.transport_icon);
            TextView lineNumber = (TextView) view.findViewById(R.id.line_name);
            TextView stopName = (TextView) view.findViewById(R.id.stop_name);

            // A missing departure date shows the current time instead.
            departureTime.setText(getFormattedTime(point.getDepartureDate()));
            lineNumber.setText(point.getLineNo());
            stopName.setText(point.getPointName());

            // The icon loads asynchronously; when it comes from the network rather than the cache,
            // showInfoWindow is called again so the window is drawn again with the icon.
            imageLoader.getImage(mapFragment.getContext(), point.getIconUrl(), true, true, false, new ImageLoader.LoadImageCallback() {
                @Override
                public void imageLoaded(Bitmap image, boolean imageFromCache) {
                    if (image != null) {
                        transportIcon.setImageBitmap(image);
                        if (!imageFromCache) {
                            marker.showInfoWindow();
                        }
                    }
                }
            });
            return view;
        }
        return null;
    }

    @Override
    public void infoWindowClicked(Marker marker) {
        // Tapping the window only closes it; this layer opens no other screen.
        marker.hideInfoWindow();
    }

    @Override
    public boolean markerClicked(Marker marker) {
        // Returns false in every case, so this layer never claims a marker click.
        return false;
    }

    @Override
    public void markerClosed() {
    }

    private void setupMapLayer() {
        oldZoom = map.getCameraPosition().zoom;
        LatLngBounds bounds = trip.getBoundingRectangle();
        // Draws straight segments first, so the trip is visible while the geometry loads.
        drawTrip();
        fetchTripGeometry();
        // When not focusing on the trip, the camera stays where it is.
        if (!focusCameraOnTrip) {
            return;
        }
        // Fits the trip bounds into the view's pixel size with padding from getPadding.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getView().getWidth(), getView().getHeight(), getPadding());
        map.moveCamera(cu);
    }

    private void drawTrip() {
        // Stop visibility for the markers created below is set from the current zoom.
        markersVisible = map.getCameraPosition().zoom > markerZoomLimit;

        List<TripPoint> points = trip.getPointsWithValidCoordinates();
        com.google.android.gms.maps.model.BitmapDescriptor stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.busstop_point);
        // Change points use the same drawable as plain stops, but with a different anchor and no
        // hiding by zoom.
        com.google.android.gms.maps.model.BitmapDescriptor changeStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.busstop_point);
        com.google.android.gms.maps.model.BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_start);
        com.google.android.gms.maps.model.BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.point_end);

        List<LatLng> latlongs = new ArrayList<>();
        // The previous point in the loop, used to detect a change of transportation type and to
        // style the last segment.
        TripPoint lastPoint = null;
        // Empty means no geometry path is being followed; otherwise it holds the destination name
        // the next path must start from.
        String currentGeomId = "";

        for (TripPoint point : points) {
            LatLng p = point.getLatLng();
            // Points with a zero latitude or longitude stay out of the polyline, though a marker
            // is still added for them below.
            if (!(p.latitude == 0.0f || p.longitude == 0.0f)) {
                // On a change of type, the current point closes the previous segment, which is
                // drawn in the previous point's style so legs meet without a gap; for example,
                // walk A, walk B, bus C gives a black line A-B-C, and the bus line then starts at
                // C.
                if (lastPoint != null && !point.getTransportationType().equalsIgnoreCase(lastPoint.getTransportationType())) {
                    latlongs.add(p);
                    // The walk flag is a case-sensitive match of the previous point's type against
                    // the fixed string "Gange".
                    addPolyLine(map, latlongs, lastPoint.getTransportationType().equals("Gange"));
                    latlongs = new ArrayList<>();
                }

                if (geometryResult != null) {
                    // A path is appended for the first point, or for the point whose name matches
                    // the last path's destination; points in between add nothing, because the path
                    // already covers them.
                    if ("".equalsIgnoreCase(currentGeomId) || currentGeomId.equalsIgnoreCase(point.getPointName())) {
                        List<LatLng> path = geometryResult.getPointList(point.getGeometryId());
                        if (path != null) {
                            latlongs.addAll(path);
                            // The next point expected is where this path ends.
                            currentGeomId = point.getPointDestinationName();
                        } else {
                            latlongs.add(p);
                            // With no path for this id, the raw coordinate is used and chaining
                            // starts over.
                            currentGeomId = "";
                        }
                    }
                } else {
                    // Without geometry, the line just joins the point coordinates.
                    latlongs.add(p);
                }
            }
            final MarkerOptions marker = new MarkerOptions();
            marker.position(p);
            marker.title(point.getPointName());
            // Route markers sit at zIndex 0, below the badges at 10.
            marker.zIndex(0);

            switch (point.getPointType()) {
                case 1: // startPoint
                    marker.icon(startIcon);
                    marker.anchor(0.5f, 0.825f);
                    break;
                case 2: // changePoint
                    marker.icon(changeStopIcon);
                    marker.anchor(0.5f, 0.6f);
                    break;
                case 3: // endPoint
                    marker.icon(endIcon);
                    marker.anchor(0.5f, 0.825f);
                    break;
                case 0:
                default:
                    marker.icon(stopIcon);
                    marker.anchor(0.5f, 0.5f);
                    // Plain stops, including any unknown type, start hidden below the zoom limit.
                    marker.visible(markersVisible);
                    break;
            }

            final Marker m = map.addMarker(marker);
            m.setTag(MapFragment.MapMarkerLayer.BUS_TRIP);
            markers.add(m);

            // End markers get no info-window point.
            if (point.getPointType() != 3) {
                markerTripPoints.put(m, point);
            }

            if (point.getPointType() == 1 || point.getPointType() == 2) {
                final MarkerOptions infoMarker = new MarkerOptions();
                // Start and change badges use slightly different x anchors to sit beside their
                // pins.
                if (point.getPointType() == 1) {
                    infoMarker.anchor(-0.015f, 0.25f);
                } else {
                    infoMarker.anchor(-0.01f, 0.25f);
                }

                infoMarker.position(p);
                infoMarker.zIndex(10f);
                mapIconBuilder.buildTripChangeIcon(mapFragment.getContext(), point, new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap image) {
                        infoMarker.icon(BitmapDescriptorFactory.fromBitmap(image));
                        // Added to markers once the icon arrives, so clearMap removes it too.
                        markers.add(getMap(BusTripLayerManager.this).addMarker(infoMarker));
                    }
                });
            } else if (!(point.getPointType() == 3)) {
                // Only plain stops and unknown types are toggled by zoom.
                pointMarkers.add(m);
            }

            lastPoint = point;
        }

        // Draws the last open segment; with no points, nothing is drawn.
        if (lastPoint != null) {
            addPolyLine(map, latlongs, lastPoint.getTransportationType().equals("Gange"));
        }
    }

    private void addPolyLine(GoogleMap map, List<LatLng> latlongs, boolean walk) {
        PolylineOptions rectOptions = new PolylineOptions();
        // The walk flag selects black and anything else blue; every segment is a 10 px geodesic
        // line.
        if (walk) {
            rectOptions.color(Color.BLACK);
        } else {
            rectOptions.color(Color.BLUE);
        }
        rectOptions.width(10f);
        rectOptions.addAll(latlongs);
        rectOptions.geodesic(true);

        polylines.add(map.addPolyline(rectOptions));
    }

    private String getFormattedTime(Date date) {
        // The pattern comes from a string resource, formatted in the default locale.
        DateFormat sdf = new SimpleDateFormat(mapFragment.getString(R.string.time_format), Locale.getDefault());
        if (date != null) {
            return sdf.format(date);
        }
        return sdf.format(new Date());
    }

    private void fetchTripGeometry() {
        List<String> ids = new ArrayList<>();
        // Uses the full trip point list, not only points with valid coordinates, and passes
        // duplicate ids as they are.
        for (TripPoint point : trip.getTripPointList()) {
            if (point.getGeometryId() != null) {
                ids.add(point.getGeometryId());
            }
        }
        // No task starts when no point has a geometry id, so the straight drawing stays.
        if (!ids.isEmpty()) {
            fetchGeometryTask = new FetchGeometryTask(BusTripLayerManager.this);
            fetchGeometryTask.execute(ids);
        }
    }

    @Override
    public void saveGeometryResult(GeometryResult result) {
        geometryResult = result;
        if (map != null) {
            // Clearing first replaces the straight-line drawing instead of layering the detailed
            // one over it.
            clearMap();
            drawTrip();
        }
    }

    /**
     * Static accessor used by the badge callback to reach the map field.
     */
    public static GoogleMap getMap(BusTripLayerManager me) {
        return me.map;
    }

    private int getPadding() {
        int padding = 50; //50 pixels when size is smal
        // Both sides must exceed 700 px for the 100 px padding.
        if (getView() != null && getView().getHeight() > 700 && getView().getWidth() > 700) {
            padding = 100; //100 pixels when size is big
        }
        return padding;
    }

    private void showHideMarkers(float zoom) {
        // The comparisons are strict, so markers stay unchanged at exactly zoom 12.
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

    private View getView() {
        return mapFragment.getView();
    }
}
