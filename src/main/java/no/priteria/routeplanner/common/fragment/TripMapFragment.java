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

import f.o_2;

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

import o3.m_2;

import app.map.delegate.b_2;
import app.map.delegate.e;

import q3.g_2;
import q3.h_2;

import t1.v_2;

/**
 * Fragment to display a map of the selected trip.
 */
public class TripMapFragment extends SupportMapFragment implements o3.a_2.d_2, o3.a_2.a_3, o3.a_2.f_2, GeometryHandler,
        o3.c_2, TrackedFragment {

    private static final String TAG = "TripMapFragment";
    private Trip trip;
    private GeometryResult geometryResult = null;
    private Map<g_2, TripPoint> markerTripPoints = new HashMap<>();
    private List<g_2> pointMarkers = new ArrayList<>();
    /**
     * Point markers (type 0 and other unknown types) are shown only when the zoom is strictly
     * above this limit; at exactly 12 they keep their current visibility.
     */
    private final float markerZoomLimit = 12;
    private boolean markersVisible = false;
    private o3.a_2 map;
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
        // Requires a "Trip" argument; without it trip stays null and onMapReady fails on
        // getBoundingRectangle.
        trip = (Trip) getArguments().getSerializable("Trip");
        mapIconBuilder = MapIconBuilder.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            ViewTreeObserver vto = v.getViewTreeObserver();
            final View finalV = v;
            // Waits for the first layout so the view has a real width and height before the camera
            // is fitted to the trip bounds in onMapReady.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    TripMapFragment.this.getMapAsync(TripMapFragment.this);
                    ViewTreeObserver obs = finalV.getViewTreeObserver();
                    // Removed after the first call so getMapAsync is requested only once per view.
                    obs.removeOnGlobalLayoutListener(this);
                }
            });
        }

        return v;
    }

    @Override
    public void onMapReady(o3.a_2 map) {
        this.map = map;
        if (d0.b_2.a(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                || d0.b_2.a(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Show the user's location when a location permission is granted
            this.map.g();
        }

        // Configure the map's UI settings
        v_2 settings = map.e();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((e) settings.f).h();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        settings.f();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((e) settings.f).B0();
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }

        // Seeds the zoom baseline so the camera listener reacts only to real zoom changes.
        oldZoom = this.map.c().g;
        LatLngBounds boundingRectangle = trip.getBoundingRectangle();
        int padding = getPadding();

        // Fitting bounds needs the view size; without a view nothing is drawn and no camera
        // listener is registered.
        if (getView() != null) {
            o_2 cameraUpdate = androidx.activity.l_2.b0(boundingRectangle, getView().getWidth(), getView().getHeight(), padding);
            this.map.f(cameraUpdate);
            drawTrip();
            o3.a_2.c_2 cameraMoveListener = new o3.a_2.c_2() {
                @Override
                public void onCameraMove() {
                    float newZoom = TripMapFragment.this.map.c().g;

                    if (newZoom != oldZoom) {
                        showHideMarkers(newZoom);
                        oldZoom = newZoom;
                    }
                }
            };
            b_2 listenerDelegate = this.map.a;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                listenerDelegate.r(new m_2(cameraMoveListener));
            } catch (RemoteException ex) {
                throw new RuntimeRemoteException(ex);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fetchGeometryTask != null) {
            fetchGeometryTask.cancel(true);
        }
    }

    /**
     * Padding around the trip bounds: 100 px when both sides exceed 700 px, otherwise 50 px.
     */
    private int getPadding() {
        if (getView() != null && getView().getHeight() > 700 && getView().getWidth() > 700) {
            return 100;
        } else {
            return 50;
        }
    }

    /**
     * Draws every marker and polyline from scratch; saveGeometryResult clears the map before
     * calling it again, so repeated calls do not stack markers.
     */
    private void drawTrip() {
        // Register this fragment's map callbacks with the map delegate
        b_2 adapterDelegate = this.map.a;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adapterDelegate.B(new o3.k_2(this));
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        b_2 clickDelegate = this.map.a;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            clickDelegate.n(new o3.d_2(this));
        } catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
        // Must be set before the loop, since default-type markers take their initial visibility
        // from it.
        markersVisible = this.map.c().g > markerZoomLimit;


        List<TripPoint> tripPointList = this.trip.getPointsWithValidCoordinates();
        q3.a_2 busStopIcon = a3.b_2.L(R.drawable.busstop_point);
        q3.a_2 transferIcon = a3.b_2.L(R.drawable.busstop_point);
        q3.a_2 startPointIcon = a3.b_2.L(R.drawable.point_start);
        q3.a_2 endPointIcon = a3.b_2.L(R.drawable.point_end);

        List<LatLng> linePoints = new ArrayList<>();
        TripPoint tempTripPoint = null;
        String tempPointName = "";

        for (TripPoint tripPoint : tripPointList) {

            LatLng center = tripPoint.getLatLng();
            // A latitude or longitude of exactly 0 is treated as missing: no line point is added,
            // but a marker is still placed.
            if (center.f != 0 && center.g != 0) {

                // When the transport type changes, the current point closes the previous segment
                // and a new segment starts; the segment is drawn black when the previous leg was
                // "Gange".
                if (tempTripPoint != null && !tripPoint.getTransportationType().equalsIgnoreCase(tempTripPoint.getTransportationType())) {
                    linePoints.add(center);
                    addPolyLine(this.map, linePoints, tempTripPoint.getTransportationType().equals("Gange"));
                    linePoints = new ArrayList<>();
                }

                if (this.geometryResult != null) {
                    // With geometry loaded, a point contributes only when no destination is
                    // pending or its name matches the previous leg's destination, so points inside
                    // a leg that geometry already covers are skipped.
                    if ("".equalsIgnoreCase(tempPointName) || tempPointName.equalsIgnoreCase(tripPoint.getPointName())) {
                        List<LatLng> pointList = geometryResult.getPointList(tripPoint.getGeometryId());
                        if (pointList != null) {
                            linePoints.addAll(pointList);
                            tempPointName = tripPoint.getPointDestinationName();
                        } else {
                            linePoints.add(center);
                            // Falling back to the plain coordinate clears the pending destination
                            // so the next point is accepted.
                            tempPointName = "";
                        }
                    }
                } else {
                    linePoints.add(center);
                }
            }

            final h_2 options = new h_2();
            options.o(center);
            options.g = tripPoint.getPointName();
            options.s = 0.0f;

            switch (tripPoint.getPointType()) {
                case 1:
                    // Start point
                    options.i = startPointIcon;
                    options.j = 0.5f;
                    options.k = 0.825f;
                    break;
                case 2:
                    // Transfer point
                    options.i = transferIcon;
                    options.j = 0.5f;
                    options.k = 0.6f;
                    break;
                case 3:
                    // End point
                    options.i = endPointIcon;
                    options.j = 0.5f;
                    options.k = 0.825f;
                    break;
                default:
                    options.i = busStopIcon;
                    options.j = 0.5f;
                    options.k = 0.5f;
                    options.m = markersVisible;
                    break;
            }

            g_2 marker = this.map.a(options);

            // End points are not mapped, so onMarkerClick and getInfoContents treat them as plain
            // markers.
            if (tripPoint.getPointType() != 3) {
                markerTripPoints.put(marker, tripPoint);
            }

            // Start and transfer points get a second marker holding a generated icon, added only
            // once the icon is loaded asynchronously.
            if (tripPoint.getPointType() == 1 || tripPoint.getPointType() == 2) {
                final h_2 infoMarker = new h_2();

                if (tripPoint.getPointType() == 1) {
                    // Start point
                    infoMarker.j = -0.015f;
                    infoMarker.k = 0.25f;
                } else {
                    // Transfer point
                    infoMarker.j = -0.01f;
                    infoMarker.k = 0.25f;
                }

                infoMarker.o(center);
                // Drawn above the point marker, whose value here is 0.
                infoMarker.s = 10.0f;

                mapIconBuilder.buildTripChangeIcon(getContext(), tripPoint, new MapIconBuilder.IconLoaderCallback() {
                    @Override
                    public void iconLoaded(Bitmap bitmap) {
                        q3.a_2 icon = a3.b_2.K(bitmap);
                        infoMarker.i = icon;
                        map.a(infoMarker);
                    }
                });

            } else if (tripPoint.getPointType() != 3) {
                // Only default-type markers are toggled by zoom in showHideMarkers.
                pointMarkers.add(marker);
            }

            tempTripPoint = tripPoint;
        }

        // Draws the last open segment; an empty trip draws no line at all.
        if (tempTripPoint != null) {
            addPolyLine(this.map, linePoints, tempTripPoint.getTransportationType().equals("Gange"));
        }
    }

    private void addPolyLine(o3.a_2 map, List<LatLng> linePoints, boolean isWalking) {
        q3.k_2 lineOptions = new q3.k_2();

        if (isWalking) {
            lineOptions.h = Color.BLACK;
        } else {
            lineOptions.h = Color.BLUE;
        }

        lineOptions.g = 10.0f;
        lineOptions.o(linePoints);
        lineOptions.j = true;
        map.b(lineOptions);
    }

    @Override
    public boolean onMarkerClick(g_2 marker) {
        // Returning false for trip point markers lets the map run its default handling, which
        // shows the info window; other markers swallow the click.
        return !markerTripPoints.containsKey(marker);
    }

    @Override
    public void onInfoWindowClick(g_2 marker) {
        marker.b();
    }

    @Override
    public View getInfoWindow(g_2 marker) {
        // Null keeps the default window frame so getInfoContents supplies only the contents.
        return null;
    }

    @Override
    public View getInfoContents(final g_2 marker) {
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

            this.imageLoader.getImage(getActivity(), point.getIconUrl(), true, true, false, new ImageLoader.LoadImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap, boolean cached) {
                    if (bitmap != null) {
                        transportIcon.setImageBitmap(bitmap);
                        // An image that was not cached arrives after the window was rendered, so
                        // the marker is refreshed to redraw the window with the icon.
                        if (!cached) {
                            marker.f();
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

    /**
     * Geometry is fetched on every resume and the task is cancelled in onPause; the result comes
     * back through saveGeometryResult.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * May arrive before the map is ready; the result is then stored and used by the first drawTrip
     * from onMapReady.
     */
    @Override
    public void saveGeometryResult(GeometryResult geometryResult) {
        this.geometryResult = geometryResult;

        if (this.map != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                this.map.a.clear();
            } catch (RemoteException ex) {
                throw new RuntimeRemoteException(ex);
            }
            drawTrip();
            if (getView() != null) {
                getView().invalidate();
            }
        }
    }

    /**
     * A null date formats the current time.
     */
    public String getFormattedTime(Date date) {

        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_format), Locale.getDefault());

        if (date != null) {
            return dateFormat.format(date);
        }

        return dateFormat.format(new Date());
    }

    private void showHideMarkers(float zoom) {
        // Flips visibility only on crossing the limit, so repeated camera moves on the same side
        // do no work.
        if (zoom < markerZoomLimit && markersVisible) {
            //Skjul
            for (g_2 iw : pointMarkers) {
                iw.e(false);
            }
            markersVisible = false;

        } else if (zoom > markerZoomLimit && !markersVisible) {
            //Vis
            for (g_2 iw : pointMarkers) {
                iw.e(true);
            }
            markersVisible = true;
        }
    }
}
