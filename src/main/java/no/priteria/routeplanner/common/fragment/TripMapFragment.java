/*
 * Shows one trip on a Google map. The Trip comes from the fragment arguments, and the map is
 * requested after the view's first layout. Once the map is ready, the camera is fitted to the
 * trip's bounding rectangle and drawTrip adds markers for the points and one polyline per run of
 * equal transportation type. On each resume, the points' geometry ids go to a FetchGeometryTask,
 * whose result returns through saveGeometryResult; that method clears the map and redraws it along
 * the detailed geometry. A camera-move listener hides ordinary stop markers below zoom 12 and
 * shows them above it, and mapped markers get an info window with time, line, stop and icon.
 */
package no.priteria.routeplanner.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.CameraUpdate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.task.FetchGeometryTask;
import no.priteria.routeplanner.common.task.GeometryHandler;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.common.util.MapIconBuilder;
import no.priteria.routeplanner.model.GeometryResult;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;



/**
 * Fragment to display a map of the selected trip.
 */
public class TripMapFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, GeometryHandler,
        com.google.android.gms.maps.OnMapReadyCallback, TrackedFragment {

    private static final String TAG = "TripMapFragment";
    private Trip trip;
    /**
     * Stays null until the geometry fetch reports back. While it is null, drawTrip joins the point
     * centers with straight segments.
     */
    private GeometryResult geometryResult = null;
    /**
     * Filled by drawTrip with every marker except end points. getInfoContents and onMarkerClick
     * use it to decide which markers have a trip point behind them.
     */
    private Map<Marker, TripPoint> markerTripPoints = new HashMap<>();
    /**
     * Holds only ordinary stop markers (not start, transfer or end). These are the only markers
     * whose visibility follows the zoom threshold.
     */
    private List<Marker> pointMarkers = new ArrayList<>();
    private final float markerZoomLimit = 12;
    /**
     * Records whether stop markers are currently shown, so showHideMarkers touches them only when
     * the zoom crosses the limit.
     */
    private boolean markersVisible = false;
    private GoogleMap map;
    /**
     * Holds the last zoom seen, so camera moves that do not change the zoom skip showHideMarkers.
     */
    private float oldZoom = 0;
    private ImageLoader imageLoader;
    private MapIconBuilder mapIconBuilder;
    private FetchGeometryTask fetchGeometryTask;

    public TripMapFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance(getActivity());
        // The fragment must be created with arguments that hold the trip as a Serializable under
        // the key "Trip".
        trip = (Trip) getArguments().getSerializable("Trip");
        mapIconBuilder = MapIconBuilder.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The map is requested only after the first global layout, because onMapReady fits the
        // camera bounds to the view's width and height, which are still zero before layout.
        if (v != null) {
            ViewTreeObserver vto = v.getViewTreeObserver();
            final View finalV = v;
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    TripMapFragment.this.getMapAsync(TripMapFragment.this);
                    ViewTreeObserver obs = finalV.getViewTreeObserver();
                    // Removing the listener makes getMapAsync run once, since global layout fires
                    // again on every relayout.
                    obs.removeOnGlobalLayoutListener(this);
                }
            });
        }

        return v;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Show the user's location when a location permission is granted
            this.map.setMyLocationEnabled(true);
        }

        // Configure the map's UI settings
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(true);
        settings.setMapToolbarEnabled(false);

        // Seeds oldZoom so the first camera move compares against the initial zoom.
        oldZoom = this.map.getCameraPosition().zoom;
        LatLngBounds boundingRectangle = trip.getBoundingRectangle();
        int padding = getPadding();

        // Without a view there is no size to fit the bounds to. In that case nothing is drawn and
        // no zoom listener is set.
        if (getView() != null) {
            CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundingRectangle, getView().getWidth(), getView().getHeight(), padding);
            this.map.moveCamera(cameraUpdate);
            // drawTrip runs after moveCamera so that markersVisible is computed from the zoom of
            // the fitted camera, not the default zoom.
            drawTrip();
            GoogleMap.OnCameraMoveListener cameraMoveListener = new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    float newZoom = TripMapFragment.this.map.getCameraPosition().zoom;

                    // Only a change of zoom toggles markers; pans and rotations leave them as they
                    // are.
                    if (newZoom != oldZoom) {
                        showHideMarkers(newZoom);
                        oldZoom = newZoom;
                    }
                }
            };
            GoogleMap listenerDelegate = this.map;
            listenerDelegate.setOnCameraMoveListener(cameraMoveListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fetchGeometryTask != null) {
            // Cancels a geometry fetch started in onResume. onResume starts a new one on the next
            // resume.
            fetchGeometryTask.cancel(true);
        }
    }

    /**
     * Picks the camera padding in pixels: 100 when the view is both taller and wider than 700,
     * otherwise 50. For example, 1080x1920 gives 100, and 720x700 gives 50 because the height is
     * not above 700.
     */
    private int getPadding() {
        if (getView() != null && getView().getHeight() > 700 && getView().getWidth() > 700) {
            return 100;
        } else {
            return 50;
        }
    }

    private void drawTrip() {
        // Register this fragment's map callbacks with the map delegate
        GoogleMap adapterDelegate = this.map;
        adapterDelegate.setInfoWindowAdapter(this);
        GoogleMap clickDelegate = this.map;
        clickDelegate.setOnMarkerClickListener(this);
        // Stop markers start visible only when the zoom after fitting is above 12, using the same
        // rule as showHideMarkers.
        markersVisible = this.map.getCameraPosition().zoom > markerZoomLimit;


        List<TripPoint> tripPointList = this.trip.getPointsWithValidCoordinates();
        com.google.android.gms.maps.model.BitmapDescriptor busStopIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.busstop_point);
        com.google.android.gms.maps.model.BitmapDescriptor transferIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.busstop_point);
        com.google.android.gms.maps.model.BitmapDescriptor startPointIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.point_start);
        com.google.android.gms.maps.model.BitmapDescriptor endPointIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.point_end);

        // linePoints collects the open segment and tempTripPoint is the previous point.
        // tempPointName is the destination name of the last geometry appended; an empty value
        // means the next point may start a new geometry chain.
        List<LatLng> linePoints = new ArrayList<>();
        TripPoint tempTripPoint = null;
        String tempPointName = "";

        for (TripPoint tripPoint : tripPointList) {

            LatLng center = tripPoint.getLatLng();
            // A point with a latitude or longitude of exactly zero is kept out of the lines but
            // still gets a marker below.
            if (center.latitude != 0 && center.longitude != 0) {

                // When the transportation type changes, the current point is added to close the
                // previous segment so adjacent lines meet. The segment is then drawn, black when
                // the previous type is "Gange" and blue otherwise, and a new segment starts. For
                // example, walk, walk, bus draws a black line ending at the bus point.
                if (tempTripPoint != null && !tripPoint.getTransportationType().equalsIgnoreCase(tempTripPoint.getTransportationType())) {
                    linePoints.add(center);
                    addPolyLine(this.map, linePoints, tempTripPoint.getTransportationType().equals("Gange"));
                    linePoints = new ArrayList<>();
                }

                if (this.geometryResult != null) {
                    // With geometry present, a point's path is appended only when no chain is open
                    // or when its name equals the destination of the last appended path.
                    // Intermediate points inside a chain add nothing, so stop centers are not
                    // mixed into the detailed line.
                    if ("".equalsIgnoreCase(tempPointName) || tempPointName.equalsIgnoreCase(tripPoint.getPointName())) {
                        List<LatLng> pointList = geometryResult.getPointList(tripPoint.getGeometryId());
                        if (pointList != null) {
                            linePoints.addAll(pointList);
                            tempPointName = tripPoint.getPointDestinationName();
                        } else {
                            linePoints.add(center);
                            tempPointName = "";
                        }
                    }
                } else {
                    linePoints.add(center);
                }
            }

            final MarkerOptions options = new MarkerOptions();
            options.position(center);
            options.title(tripPoint.getPointName());
            options.zIndex(0.0f);

            // Any point type other than 1, 2 or 3 is an ordinary stop. It is the only kind whose
            // initial visibility depends on the zoom.
            switch (tripPoint.getPointType()) {
                case 1:
                    // Start point
                    options.icon(startPointIcon);
                    options.anchor(0.5f, 0.825f);
                    break;
                case 2:
                    // Transfer point
                    options.icon(transferIcon);
                    options.anchor(0.5f, 0.6f);
                    break;
                case 3:
                    // End point
                    options.icon(endPointIcon);
                    options.anchor(0.5f, 0.825f);
                    break;
                default:
                    options.icon(busStopIcon);
                    options.anchor(0.5f, 0.5f);
                    options.visible(markersVisible);
                    break;
            }

            Marker marker = this.map.addMarker(options);

            // End point markers are left unmapped, so onMarkerClick consumes their clicks and they
            // show no info window.
            if (tripPoint.getPointType() != 3) {
                markerTripPoints.put(marker, tripPoint);
            }

            // Start and transfer points get a second marker at the same position with zIndex 10,
            // drawn above the point marker. Its icon is built asynchronously, and the marker is
            // added to the map only when iconLoaded fires.
            if (tripPoint.getPointType() == 1 || tripPoint.getPointType() == 2) {
                final MarkerOptions infoMarker = new MarkerOptions();

                if (tripPoint.getPointType() == 1) {
                    // Start point
                    infoMarker.anchor(-0.015f, 0.25f);
                } else {
                    // Transfer point
                    infoMarker.anchor(-0.01f, 0.25f);
                }

                infoMarker.position(center);
                infoMarker.zIndex(10.0f);

                mapIconBuilder.buildTripChangeIcon(getContext(), tripPoint, new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap bitmap) {
                        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
                        infoMarker.icon(icon);
                        map.addMarker(infoMarker);
                    }
                });

            } else if (tripPoint.getPointType() != 3) {
                // Only ordinary stops go into pointMarkers, so start, transfer and end markers
                // stay visible at every zoom.
                pointMarkers.add(marker);
            }

            tempTripPoint = tripPoint;
        }

        // Draws the last open segment, colored by the final point's transportation type. With no
        // points, tempTripPoint stays null and no line is drawn.
        if (tempTripPoint != null) {
            addPolyLine(this.map, linePoints, tempTripPoint.getTransportationType().equals("Gange"));
        }
    }

    /**
     * Adds one geodesic line, 10 pixels wide: black for walking and blue otherwise.
     */
    private void addPolyLine(GoogleMap map, List<LatLng> linePoints, boolean isWalking) {
        com.google.android.gms.maps.model.PolylineOptions lineOptions = new com.google.android.gms.maps.model.PolylineOptions();

        if (isWalking) {
            lineOptions.color(Color.BLACK);
        } else {
            lineOptions.color(Color.BLUE);
        }

        lineOptions.width(10.0f);
        lineOptions.addAll(linePoints);
        lineOptions.geodesic(true);
        map.addPolyline(lineOptions);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false for mapped markers, which lets the map run its default click handling,
        // including opening the info window. Returns true for unmapped markers, which consumes the
        // click so no window opens.
        return !markerTripPoints.containsKey(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame, so the map asks getInfoContents for the
        // inner view.
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        // Unmapped markers, such as end points and icon markers, get null and fall back to the
        // map's default contents.
        final TripPoint point = markerTripPoints.get(marker);
        View view = null;

        if (point != null) {
            view = View.inflate(getActivity(), R.layout.view_tripmap_infowindow, null);

            TextView departureTime = (TextView) view.findViewById(R.id.departure_time);
            final ImageView transportIcon = (ImageView) view.findViewById(R.id.transport_icon);
            TextView lineName = (TextView) view.findViewById(R.id.line_name);
            TextView stopName = (TextView) view.findViewById(R.id.stop_name);
            departureTime.setText(getFormattedTime(point.getDepartureDate()));
            lineName.setText(point.getLineNo());
            stopName.setText(point.getPointName());

            // The map draws the info window as a snapshot, so an icon set afterwards would not
            // appear. When the bitmap did not come from the cache, showInfoWindow is called again,
            // which rebuilds the contents with the icon now available.
            this.imageLoader.getImage(getActivity(), point.getIconUrl(), true, true, false, new ImageLoader.LoadImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap, boolean cached) {
                    if (bitmap != null) {
                        transportIcon.setImageBitmap(bitmap);
                        if (!cached) {
                            marker.showInfoWindow();
                        }
                    }
                }
            });
        }


        return view;
    }

    @Override
    public String getScreenName() {
        return "Trip map";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collects the non-null geometry ids of all trip points, including points without valid
        // coordinates. If no ids are found, no task starts and the map keeps its straight
        // segments.
        if (trip != null) {
            List<String> geometryIds = new ArrayList<>();
            for (TripPoint tripPoint : trip.getTripPointList()) {
                if (tripPoint.getGeometryId() != null) {
                    geometryIds.add(tripPoint.getGeometryId());
                }
            }

            if (!geometryIds.isEmpty()) {
                fetchGeometryTask = new FetchGeometryTask(this);
                fetchGeometryTask.execute(geometryIds);
            }
        }

        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && getActivity() != null) {
            AnalyticsUtil.logScreen(getActivity(), this);
        }
    }

    @Override
    public void saveGeometryResult(GeometryResult geometryResult) {
        // If the map is not ready yet, the stored result is used by the drawTrip call in
        // onMapReady.
        this.geometryResult = geometryResult;

        if (this.map != null) {
            // Clearing removes every marker and line before drawTrip adds them again along the
            // fetched geometry. The camera-move listener is kept.
            this.map.clear();
            drawTrip();
            if (getView() != null) {
                getView().invalidate();
            }
        }
    }

    /**
     * Formats the date with the pattern from the time_format string resource in the default
     * locale. A null date formats the current time instead.
     */
    public String getFormattedTime(Date date) {

        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_format), Locale.getDefault());

        if (date != null) {
            return dateFormat.format(date);
        }

        return dateFormat.format(new Date());
    }

    /**
     * Hides stop markers when the zoom drops below 12 and shows them when it rises above 12; a
     * zoom of exactly 12 keeps the current state. For example, zooming from 13 to 11.5 hides them,
     * and then zooming from 11.5 to 12.4 shows them again.
     */
    private void showHideMarkers(float zoom) {
        if (zoom < markerZoomLimit && markersVisible) {
            //Skjul
            for (Marker iw : pointMarkers) {
                iw.setVisible(false);
            }
            markersVisible = false;

        } else if (zoom > markerZoomLimit && !markersVisible) {
            //Vis
            for (Marker iw : pointMarkers) {
                iw.setVisible(true);
            }
            markersVisible = true;
        }
    }
}
