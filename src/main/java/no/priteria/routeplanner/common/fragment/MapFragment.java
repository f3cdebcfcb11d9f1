/*
 * Hosts the Google map for the nearby, departures, route and trip screens, and hands each kind of
 * marker to a MapLayerManager keyed by MapMarkerLayer. onActivityCreated reads the display state
 * from the saved bundle, or from the fragment arguments on first creation. onMapReady is requested
 * after the first layout in onViewCreated; it decides which managers to create and which layers
 * start visible. Markers carry their MapMarkerLayer as tag, so the shared click, close and
 * info-window listeners send each event to the manager that owns it. The visibleLayers set is
 * shared by the lifecycle callbacks, the camera listener, the layer selector result and the saved
 * state. The camera either follows the device location or, once customMapLocation is set, stays on
 * a custom position.
 */
package no.priteria.routeplanner.common.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.CameraUpdate;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.view.MenuItem.OnActionExpandListener;

import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.NearbyNavigation;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.mapLayers.BusInMapLayerManager;
import no.priteria.routeplanner.common.fragment.mapLayers.BusRouteLayerManager;
import no.priteria.routeplanner.common.fragment.mapLayers.BusTripLayerManager;
import no.priteria.routeplanner.common.fragment.mapLayers.MapLayerManager;
import no.priteria.routeplanner.common.fragment.mapLayers.StationMapLayerManager;
import no.priteria.routeplanner.common.service.LocationService;
import no.priteria.routeplanner.common.service.LocationServiceKt;
import no.priteria.routeplanner.common.task.AnimateCameraToSearchLocation;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.util.MapUtil;
import no.priteria.routeplanner.common.view.TouchableWrapper;
import no.priteria.routeplanner.model.RouteDetailResult;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;
import no.priteria.routeplanner.model.Trip;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;

import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.tasks.CancellationTokenSource;
import no.priteria.routeplanner.common.DependencyInjection;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback, TrackedFragment, GoogleMap.OnInfoWindowClickListener {

    /**
     * Markers store one of these constants as their tag, and layerManagers is keyed by them. Saved
     * state and the layer selector result carry the constant's name(), which is read back with
     * valueOf, so renaming a constant breaks restoring a saved layer list.
     */
    public enum MapMarkerLayer {

        BUS_IN_MAP("BusInMap"),
        STATIONS("Stations"),
        BUS_ROUTE("Bus route"),
        BUS_TRIP("Bus trip");

        private String title;

        MapMarkerLayer(String title) {
            this.title = title;
        }

        /**
         * Map layers that are visible for users to turn on/off in the map view
         */
        public static final List<MapMarkerLayer> USER_VISIBILITY_CONTROLLABLE =
                Arrays.asList(STATIONS, BUS_IN_MAP);
    }

    private static final String TAG = "MapFragment";

    // Common for all layers
    private final LocationService locationService = DependencyInjection.INSTANCE
            .getLocationService();

    /**
     * Also passed as the bearing argument of every CameraPosition built here, so those cameras are
     * flat and point north.
     */
    private static final int TILT = 0;
    /**
     * Request code for the layer selector activity; onActivityResult compares against the same
     * value, 100.
     */
    private static final int MAP_LAYER_SELECTOR_REQUEST_CODE = 100;
    /**
     * Zoom used by updateCameraPosition(location) and centerOnLocation when centering on a device
     * or fallback location.
     */
    private static final int INITIAL_ZOOM = 16;

    /**
     * True only when the hosting activity's class is the application's configured main activity;
     * it gates both the options menu and item handling.
     */
    private boolean inMainActivity = false;
    /**
     * Once true, onMapReady does not start following the device location. Route or trip display,
     * highlighted stops, search results and a restored camera position all set it.
     */
    private boolean customMapLocation = false;
    private boolean departuresMap;
    /**
     * True when onActivityCreated received a saved bundle. Route and trip managers receive its
     * negation, and it stops the highlighted-stop camera move in onMapReady, so a restored view is
     * kept.
     */
    private boolean isRecreated = false;
    /**
     * Restored camera position; onMapReady applies it only on the custom-location branch.
     */
    private CameraPosition customLocation;

    /**
     * Stays null until onMapReady; the camera helpers check it before moving.
     */
    private GoogleMap map = null;
    /**
     * Handle of the location observation started in onMapReady; setCustomMapLocation cancels it so
     * later fixes stop recentering the map.
     */
    private CancellationTokenSource cancellationTokenSource = null;

    private static final String ACTIVE_MAP_LAYERS = "ACTIVE_LAYERS";
    private static final String CURRENT_LOCATION = "CURRENT_LOCATION";
    /**
     * Latest camera position, refreshed on every camera change or location fix and applied again
     * by moveToLastCameraPosition.
     */
    private CameraPosition lastCameraPosition = null;

    //Stations layer
    public static final String DEPARTURES_MAP = "DeparturesMap";
    /**
     * After onActivityCreated this holds a list, empty when no station or station group was given,
     * so later isEmpty checks do not meet null.
     */
    private ArrayList<Station> highlightedBusStops = null;

    //Bus layer
    private ArrayList<String> vehicleJourneyRefs = null;
    /**
     * A non-null route, or failing that a non-null trip, selects the content mode in onMapReady;
     * both are saved and restored through the bundle.
     */
    private RouteDetailResult route;
    private Trip trip;

    /**
     * Layers currently shown. A layer can have a manager in layerManagers while being absent here,
     * and it then stays disabled.
     */
    private HashSet<MapMarkerLayer> visibleLayers = new HashSet<>();
    /**
     * One manager per created layer; only onMapReady adds entries.
     */
    private Map<MapMarkerLayer, MapLayerManager> layerManagers = new HashMap<>();

    /**
     * Keeps lastCameraPosition current and asks every visible layer that has a manager to refresh
     * for the new viewport; hidden layers are not updated.
     */
    private GoogleMap.OnCameraChangeListener onCameraChange = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (map != null && map.getCameraPosition() != null) {
                lastCameraPosition = map.getCameraPosition();
            }

            for (MapMarkerLayer layer: visibleLayers) {
                if (layerManagers.containsKey(layer)) {
                    layerManagers.get(layer).updateLayer();
                }
            }
        }
    };

    /**
     * Returns the owning manager's result; false lets the map run its default marker behaviour. A
     * bus marker click is also forwarded to the BUS_ROUTE manager when one exists, and that call's
     * result is ignored.
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            boolean handled = false;
            MapLayerManager layerManager = layerForMarker(marker);
            if (layerManager != null)   {
                handled = layerManager.markerClicked(marker);

                if (layerManager instanceof BusInMapLayerManager) {
                    if (layerManagers.containsKey(MapMarkerLayer.BUS_ROUTE)) {
                        layerManagers.get(MapMarkerLayer.BUS_ROUTE).markerClicked(marker);
                    }
                }
            }
            return handled;
        }
    };

    /**
     * Mirrors the click listener: the owning manager hears the close, and a bus marker close also
     * reaches the BUS_ROUTE manager.
     */
    private GoogleMap.OnInfoWindowCloseListener onInfoWindowCloseListener = new GoogleMap.OnInfoWindowCloseListener() {
        @Override
        public void onInfoWindowClose(Marker marker) {
            MapLayerManager layerManager = layerForMarker(marker);
            if (layerManager != null) {
                layerManager.markerClosed();

                if (layerManager instanceof BusInMapLayerManager) {
                    if (layerManagers.containsKey(MapMarkerLayer.BUS_ROUTE)) {
                        layerManagers.get(MapMarkerLayer.BUS_ROUTE).markerClosed();
                    }
                }
            }
        }
    };

    /**
     * getInfoWindow returns null, so the map draws its default frame and takes the body from
     * getInfoContents, which comes from the marker's layer manager; untagged markers get the
     * default content.
     */
    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoContents(Marker marker) {
            MapLayerManager markerInLayer = layerForMarker(marker);
            if (markerInLayer != null) {
                return markerInLayer.getMarkerContent(marker);
            }
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    };

    /**
     * Returns null for a marker without a MapMarkerLayer tag, or whose layer has no manager; every
     * caller treats null as not handled.
     */
    private MapLayerManager layerForMarker(Marker marker) {
        if (marker.getTag() instanceof MapMarkerLayer) {
            MapMarkerLayer markerLayer = (MapMarkerLayer) marker.getTag();
            return layerManagers.get(markerLayer);
        }

        return null;
    }

    /**
     * Used as the analytics screen name when onResume logs this fragment.
     */
    @Override
    public String getScreenName() {
        return departuresMap ? "Departures map" : "Nearby map";
    }

    /**
     * Bundle values win over the arguments. Layer visibility and the camera position are restored
     * only when a saved bundle exists, because arguments never carry them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Compares class names, so a subclass of the main activity does not count as the main
        // activity.
        String mainActivityClassName = CommonInfo.getInstance()
                .getApplicationFeatures().getMainActivity().getName();
        inMainActivity = getActivity() != null ?
                getActivity().getClass().getName().equals(mainActivityClassName) : false;

        this.departuresMap = readStateDeparturesMap(savedInstanceState);
        this.route = readStateRouteDetailsResult(savedInstanceState);
        this.trip = readStateTrip(savedInstanceState);
        this.vehicleJourneyRefs = readStateVehicleJourneyRefs(savedInstanceState);
        this.highlightedBusStops = readHighlightedBusStops(savedInstanceState);
        // When no STATIONS manager exists yet, this only marks the location custom if stops were
        // given; onMapReady later passes the stops to the manager's constructor.
        setupHighlightedBusStopsLayer();

        isRecreated = savedInstanceState != null;
        if (!isRecreated) return;

        // Names were written with name() in onSaveInstanceState; valueOf throws for a name no
        // constant matches.
        ArrayList<String> activeLayerNames = savedInstanceState.getStringArrayList(ACTIVE_MAP_LAYERS);
        if (activeLayerNames != null) {
            for (String name: activeLayerNames) {
                visibleLayers.add(MapMarkerLayer.valueOf(name));
            }
        }

        // A restored camera counts as custom, so onMapReady moves to it instead of tracking the
        // device.
        if (savedInstanceState.containsKey(CURRENT_LOCATION)) {
            this.customLocation = savedInstanceState.getParcelable(CURRENT_LOCATION);
            setCustomMapLocation();
        }
    }

    /**
     * Wraps the map view in a TouchableWrapper and lays the map button overlay on top. The
     * wrapper, not the map view, becomes the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        frameLayout.addView(view);

        // Inflated without attaching, so the frame's layout params apply, and then added above the
        // map view so the buttons receive touches first.
        View parentLayout = inflater.inflate(R.layout.view_map_buttons, frameLayout, false);
        frameLayout.addView(parentLayout);

        parentLayout.findViewById(R.id.imagebutton_map_layer_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapLayerSelector();
            }
        });

        return frameLayout;
    }

    /**
     * A station group takes precedence over a single station. A bundle holding both keys yields
     * only the group's stations, and a bundle holding neither yields an empty list.
     */
    private ArrayList<Station> readHighlightedBusStops(Bundle savedInstanceState) {
        ArrayList<Station> highlightedStops = new ArrayList<>();

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("stationGroup")) {
                StationGroup stationGroup = (StationGroup) savedInstanceState.get("stationGroup");
                if (stationGroup != null) {
                    highlightedStops.addAll(stationGroup.getStations());
                }
            } else if (savedInstanceState.containsKey("station")) {
                Station station = (Station) savedInstanceState.get("station");
                if (station != null) {
                    highlightedStops.add(station);
                }
            }
        }

        return highlightedStops;
    }

    /**
     * Yields false when there is neither a bundle nor arguments, or when the key is absent.
     */
    private boolean readStateDeparturesMap(Bundle savedInstanceState) {
        boolean departuresMap = false;

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            departuresMap = savedInstanceState.getBoolean(DEPARTURES_MAP, false);
        }

        return departuresMap;
    }

    /**
     * Same bundle-then-arguments fallback; the key matches the one onSaveInstanceState writes.
     */
    private RouteDetailResult readStateRouteDetailsResult(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        return savedInstanceState != null ?
                (RouteDetailResult) savedInstanceState.getSerializable("BUNDLE_TRIP_ROUTE_RESULT") : null;
    }

    private Trip readStateTrip(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        return savedInstanceState != null ?
                (Trip) savedInstanceState.getSerializable("Trip") : null;
    }

    /**
     * Returns null when the key is absent; onSaveInstanceState skips an empty list, so an empty
     * list also comes back as null.
     */
    private ArrayList<String> readStateVehicleJourneyRefs(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        return savedInstanceState != null ?
                savedInstanceState.getStringArrayList("journeyrefs") : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);

        // The fragment is rebuilt on configuration change and depends on onSaveInstanceState for
        // its state.
        setRetainInstance(false);
    }

    /**
     * Runs only in the main activity. It inflates the map menu, tints the search icon, ties the
     * search view to the activity's searchable configuration, and hides the other items while
     * search is expanded.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if (!inMainActivity) {
            return;
        }

        final int color = androidx.core.content.res.ResourcesCompat.getColor(getResources(),
                R.color.menu_item_enabled, null);
        // SRC_ATOP paints the color over the icon's opaque pixels only, keeping its shape.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);

        inflater.inflate(R.menu.map, menu);
        final SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.getIcon().setColorFilter(colorFilter);

        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));

        final Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_search);
        final ImageView searchImage = (ImageView) searchView.findViewById(R.id.search_button);
        searchImage.setImageDrawable(drawable);

        // Returning true allows the expand or collapse to proceed after the other items are hidden
        // or shown again.
        OnActionExpandListener actionExpandListener = new OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                setItemsVisibility(menu, searchItem, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                setItemsVisibility(menu, searchItem, false);
                return true;
            }
        };

        searchItem.setOnActionExpandListener(actionExpandListener);

        // Called on search suggestion clicked or selected
        SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {

            // Both callbacks return false, so the SearchView still handles the suggestion itself
            // after the field is collapsed.
            @Override
            public boolean onSuggestionClick(int position) {
                collapseSearchView(menu);
                return false;
            }

            @Override
            public boolean onSuggestionSelect(int position) {
                collapseSearchView(menu);
                return false;
            }
        };
        searchView.setOnSuggestionListener(suggestionListener);

        // Registers this fragment with the main activity as the origin of searches started from
        // this menu.
        if (getActivity() instanceof AbstractMainActivity) {
            ((AbstractMainActivity) getActivity()).setSearchOrigin(this);
        }

        // Hide 'Show nearby' menu item if we aren't in proper context
        if (!(getActivity() instanceof NearbyNavigation)) {
            // The layout always contains this item, so it has to be hidden explicitly outside a
            // NearbyNavigation host.
            MenuItem nearby = menu.findItem(R.id.menu_item_show_nearby);
            nearby.setVisible(false);
        }
    }

    /**
     * Collapses the menu item and resets the embedded SearchView, so the field closes after a
     * suggestion is chosen.
     */
    private void collapseSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.collapseActionView();
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.onActionViewCollapsed();
    }

    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            // Compares by identity, so only the passed item keeps its visibility.
            if (item != exception) {
                item.setVisible(visible);
            }
        }
    }

    /**
     * Info window taps go to the marker's layer manager; untagged markers are ignored.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        MapLayerManager markerInLayer = layerForMarker(marker);
        if (markerInLayer != null) {
            markerInLayer.infoWindowClicked(marker);
        }
    }

    /**
     * Picks one content mode: route, else trip, else stations. The bus layer is added alongside
     * any of them when the feature is on, and it receives the journey references gathered here.
     * Then the method sets up the UI, chooses the camera source, registers the listeners and syncs
     * managers with visibleLayers.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        ArrayList<String> journeyRefs = null;

        if (route != null) {
            customMapLocation = true;
            journeyRefs = new ArrayList<>();
            if (route.getVehicleJourneyRef() != null) {
                journeyRefs.add(route.getVehicleJourneyRef());
            }
            visibleLayers.add(MapMarkerLayer.BUS_ROUTE);

            layerManagers.put(MapMarkerLayer.BUS_ROUTE,
                    new BusRouteLayerManager(map, this, route, !isRecreated));
        } else if (trip != null) {
            // A trip takes all its vehicle journey refs, so the bus layer can follow every vehicle
            // of the trip.
            customMapLocation = true;
            Set<String> aux = trip.getVehicleJourneyRefs();
            journeyRefs = new ArrayList<>(aux);
            visibleLayers.add(MapMarkerLayer.BUS_TRIP);

            layerManagers.put(MapMarkerLayer.BUS_TRIP,
                    new BusTripLayerManager(map, this, trip, !isRecreated));
        } else {
            // Get journeyRefs from arguments
            if (vehicleJourneyRefs != null) {
                // A copy is made, so the bus layer does not share the list kept in
                // vehicleJourneyRefs.
                journeyRefs = new ArrayList<>(vehicleJourneyRefs);
            }

            // On a departures map with stops to highlight, STATIONS gets a manager but starts
            // outside visibleLayers, so the general station layer is off at first. For example,
            // departuresMap true with one stop leaves STATIONS hidden.
            boolean isHighlightedBusStopLayer = departuresMap
                    && !highlightedBusStops.isEmpty();

            if (!isHighlightedBusStopLayer) {
                visibleLayers.add(MapMarkerLayer.STATIONS);
            }

            layerManagers.put(MapMarkerLayer.STATIONS,
                    new StationMapLayerManager(map, this, highlightedBusStops));
        }

        // When enabled, the bus layer always starts visible and may receive null journeyRefs in
        // station mode.
        if (CommonInfo.getInstance().getApplicationFeatures().enableBusInMap()) {
            visibleLayers.add(MapMarkerLayer.BUS_IN_MAP);
            layerManagers.put(MapMarkerLayer.BUS_IN_MAP, new BusInMapLayerManager(this, googleMap, journeyRefs));
        }

        // Bottom padding of 200 pixels moves the map controls and the camera's centre point up.
        if (getActivity() instanceof AbstractMainActivity) {
            googleMap.setPadding(0, 0, 0, 200);
        }

        // My location functionality
        if (locationService.isLocationPermissionGranted()) {
            // The blue location dot is shown only when permission is granted; the annotation above
            // suppresses the lint check for this call.
            googleMap.setMyLocationEnabled(true);
        }

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(false);

        // Without a custom location, the map follows device fixes when location is enabled;
        // otherwise it moves to the default base location and zoom fetched by DataManager. With a
        // custom location, only a restored camera is applied here.
        if (!customMapLocation) {
            if (locationService.isLocationEnabled()) {
                // Each fix calls centerOnLocation until setCustomMapLocation cancels the token.
                cancellationTokenSource = LocationServiceKt.observeLocation(this, location -> centerOnLocation(location));
            } else {
                DataManager.getInstance().fetchDefaultValues(res -> {
                    if (res != null) {
                        updateLocationAndZoomLevel(res.getBaseLocation(), res.getBaseZoom());
                    }
                });
            }
        } else if (customLocation != null) {
            googleMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(customLocation));
        }

        // Register camera, info window and marker listeners
        googleMap.setOnCameraChangeListener(onCameraChange);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setInfoWindowAdapter(infoWindowAdapter);
        googleMap.setOnMarkerClickListener(onMarkerClickListener);
        googleMap.setOnInfoWindowCloseListener(onInfoWindowCloseListener);

        // Skipped on recreation, so the restored camera is kept. Several stops fit their region
        // into the full screen; a single stop is centred at zoom 17.
        if (!highlightedBusStops.isEmpty() && !isRecreated) {
            if (highlightedBusStops.size() > 1) {

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int zoomLevel = 0;

                // zoomLevel is passed as the padding argument of newLatLngBounds, so the region
                // fills the screen with no margin.
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(MapUtil.getMapRegion(highlightedBusStops), width, height,
                        zoomLevel));
            } else {
                Station station = highlightedBusStops.get(0);

                LatLng latLng = station.getCoordinates();
                // A single highlighted stop must have coordinates; without them the camera move is
                // not attempted.
                if (latLng == null) throw new NullPointerException("latLng must not be null");
                CameraUpdate c = CameraUpdateFactory.newLatLngZoom(latLng, 17.0f);

                googleMap.moveCamera(c);
            }
        }

        // Enables only the managers in visibleLayers, as onResume does; the others are disabled, so
        // a hidden STATIONS layer shows only its highlighted stops.
        for (Map.Entry<MapMarkerLayer, MapLayerManager> entry : layerManagers.entrySet()) {
            if (visibleLayers.contains(entry.getKey())) {
                entry.getValue().enableLayer();
            } else {
                entry.getValue().disableLayer();
            }
        }
    }

    /**
     * Outside the main activity no item is handled here. Show nearby is handled only when the host
     * implements NearbyNavigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!inMainActivity) {
            return false;
        }
        if (item.getItemId() == R.id.menu_item_show_nearby) {
            if (getActivity() instanceof NearbyNavigation) {
                ((NearbyNavigation) getActivity()).showNearby();
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a selected search suggestion: reads the station extra, starts the camera animation
     * task and marks the location custom. An exception from building or starting the task is
     * logged; setCustomMapLocation is then skipped and tracking continues.
     */
    public void onNewIntent(Intent intent) {
        final String action = intent.getAction();

        if ("no.priteria.routeplanner.intent.action.SEARCH_SUGGESTION_SELECTED".equals(action)) {
            android.util.Log.w(TAG, "Data uri: " + intent.getData());

            final String station = (String) intent.getExtras().get("intent_extra_data_key");

            // Animate camera to location
            try {
                // The map reference is passed as it is at this moment, so the task relies on
                // onMapReady having run.
                AnimateCameraToSearchLocation task = new AnimateCameraToSearchLocation(
                        map, this, TILT, station);
                task.execute();
                setCustomMapLocation();
            } catch (Exception e) {
                android.util.Log.w(TAG, "Could not animate camera to search location", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // With a custom location, the current camera is captured and applied again. Every manager
        // is then disabled whether visible or not, and onResume enables only the visible ones.
        super.onPause();

        if (customMapLocation) {
            updateLastCameraPosition();
        }

        for (MapLayerManager layerManager: layerManagers.values()) {
            layerManager.disableLayer();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Logs the screen only when analytics is enabled and the fragment is still attached.
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics()) {
            if (getActivity() != null) {
                AnalyticsUtil.logScreen(getActivity(), this);
            }
        }

        // Before the map is ready there are no managers, and onMapReady does the first enabling
        // itself.
        if (map != null) {
            for (MapMarkerLayer layer: visibleLayers) {
                if (layerManagers.containsKey(layer)) {
                    layerManagers.get(layer).enableLayer();
                }
            }
        }
    }

    /**
     * Writes everything that onActivityCreated and the readState methods read back, under the same
     * keys. An empty layer set or an empty refs list is left out, so on restore the visible set
     * stays empty and the refs come back as null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!visibleLayers.isEmpty()) {
            ArrayList<String> layersAsStrings = new ArrayList<>();
            for(MapMarkerLayer layer: visibleLayers) {
                layersAsStrings.add(layer.name());
            }

            outState.putStringArrayList(ACTIVE_MAP_LAYERS, layersAsStrings);
        }

        // Saving the camera means a restored map always takes the custom-location branch once the
        // map was ready.
        if (map != null) {
            outState.putParcelable(CURRENT_LOCATION, map.getCameraPosition());
        }

        outState.putBoolean(DEPARTURES_MAP, departuresMap);
        if (route != null) {
            outState.putSerializable("BUNDLE_TRIP_ROUTE_RESULT", route);
        }
        if (trip != null) {
            outState.putSerializable("Trip", trip);
        }
        if (vehicleJourneyRefs != null && !vehicleJourneyRefs.isEmpty()) {
            outState.putStringArrayList("journeyrefs", vehicleJourneyRefs);
        }
        // readHighlightedBusStops picks this group up under the "stationGroup" key, so one station
        // and several stations restore the same way.
        if (!highlightedBusStops.isEmpty()) {
            // Highlighted stops are saved as a station group
            StationGroup grp = new StationGroup("", "", new LatLng(0.0, 0.0));
            grp.addStations(highlightedBusStops);

            outState.putSerializable("stationGroup", grp);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener removes itself after the first layout pass, so getMapAsync is requested
        // once for each created view.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Request the map once the view has been laid out
                getMapAsync(MapFragment.this);
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Marks the map as showing a custom location and stops following the device location
     */
    public void setCustomMapLocation() {
        // Affects later onMapReady calls too: once this is set, they skip the device-location and
        // default-value branches.
        customMapLocation = true;

        if (cancellationTokenSource != null) {
            cancellationTokenSource.cancel();
        }
    }

    /**
     * Appends instead of replacing, so repeated calls add up, duplicates included;
     * highlightedBusStops must already be set, as onActivityCreated does.
     */
    public void setHighlightedBusStops(List<Station> stops) {

        highlightedBusStops.addAll(stops);

        setupHighlightedBusStopsLayer();
    }

    /**
     * An empty list changes nothing. Otherwise the location becomes custom, and a STATIONS manager
     * that already exists receives the whole list.
     */
    private void setupHighlightedBusStopsLayer() {
        if (highlightedBusStops.isEmpty()) {
            return;
        }

        customMapLocation = true;

        if (layerManagers.containsKey(MapMarkerLayer.STATIONS)) {
            StationMapLayerManager stationManager = (StationMapLayerManager) layerManagers.get(MapMarkerLayer.STATIONS);

            if (stationManager != null) {
                stationManager.setHighlightedBusStops(highlightedBusStops);
            }
        }
    }

    /**
     * Passes both the visible layers and every managed layer, so the selector can only offer
     * layers that have a manager.
     */
    private void showMapLayerSelector() {
        Intent intent = IntentUtil.getMapLayerSelectorIntent(getContext(), visibleLayers, layerManagers.keySet());
        startActivityForResult(intent, MAP_LAYER_SELECTOR_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 101 with the selection extra is applied; the selector returns layer
        // names, which valueOf maps back to constants.
        if (requestCode == 100 && resultCode == 101 && data.hasExtra("Selected map Layers")) {
            List<String> selectedLayers = data.getStringArrayListExtra("Selected map Layers");
            List<MapMarkerLayer> markerLayers = new ArrayList<>();
            for (String layer: selectedLayers) {
                MapMarkerLayer markerLayer = MapMarkerLayer.valueOf(layer);
                markerLayers.add(markerLayer);
            }

            updateMapLayersVisibility(markerLayers);
        }
    }

    /**
     * Only layers in USER_VISIBILITY_CONTROLLABLE that have a manager are toggled, and BUS_ROUTE
     * and BUS_TRIP are left alone. For example, with STATIONS visible and the selection
     * [BUS_IN_MAP], STATIONS is disabled and removed, and BUS_IN_MAP is enabled if it was hidden.
     */
    private void updateMapLayersVisibility(List<MapMarkerLayer> selectedLayers) {
        for (MapMarkerLayer key: layerManagers.keySet()) {
            if (!MapMarkerLayer.USER_VISIBILITY_CONTROLLABLE.contains(key)) continue;

            boolean isVisible = visibleLayers.contains(key);
            boolean shouldBeVisible = selectedLayers.contains(key);

            if (isVisible && !shouldBeVisible) {
                layerManagers.get(key).disableLayer();
                visibleLayers.remove(key);
            } else if (!isVisible && shouldBeVisible) {
                layerManagers.get(key).enableLayer();
                visibleLayers.add(key);
            }
        }
    }

    /**
     * Returns null in route or trip mode, where no STATIONS manager is created.
     */
    public Station getStopFromMarker(Marker marker) {
        StationMapLayerManager stationMapLayerManager = (StationMapLayerManager) layerManagers.get(MapMarkerLayer.STATIONS);

        if (stationMapLayerManager != null) {
            return stationMapLayerManager.getStopFromMarker(marker);
        }

        return null;
    }

    /**
     * Captures the current camera and moves back to it through moveToLastCameraPosition, which
     * also turns on the location button and, with permission, the location dot.
     */
    public void updateLastCameraPosition() {
        if (map != null) {
            lastCameraPosition = map.getCameraPosition();
            moveToLastCameraPosition(map);
        }
    }

    /**
     * A given location is shown at the given zoom and recorded as the last position. A null
     * location falls back to the default coordinates from string resources, centred at
     * INITIAL_ZOOM.
     */
    private void updateLocationAndZoomLevel(LatLng location, Integer zoomLevel) {
        if (map != null) {
            if (location != null) {
                CameraUpdate cu =
                        com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(location,
                                zoomLevel, TILT, TILT));
                map.moveCamera(cu);
                updateLastCameraPosition();
            } else {
                // Fall back to the default location
                Location fallbackLocation = new Location("");
                // The resource strings are parsed with Double.valueOf, so they must hold plain
                // decimal degrees.
                fallbackLocation.setLatitude(Double.valueOf(getResources().getString(R.string.default_latitude)));
                fallbackLocation.setLongitude(Double.valueOf(getResources().getString(R.string.default_longitude)));
                updateCameraPosition(fallbackLocation);
            }
        }
    }

    /**
     * Sets last known map location as the current map location
     */
    @SuppressLint("MissingPermission")
    private void moveToLastCameraPosition(GoogleMap mapObject) {
        mapObject.getUiSettings().setMyLocationButtonEnabled(true);

        // Still null before the first camera change or location fix; the camera is then left where
        // it is.
        if (lastCameraPosition != null)
            mapObject.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(lastCameraPosition));

        // My location functionality
        if (locationService.isLocationPermissionGranted()) {
            mapObject.setMyLocationEnabled(true);
        }
    }

    /**
     * Moves the camera to the location at the initial zoom level
     */
    private void updateCameraPosition(Location location) {
        updateCameraPosition(location, true);
    }

    /**
     * Callback for device location fixes. It records the position at INITIAL_ZOOM as
     * lastCameraPosition and then centres there, returning Unit for the Kotlin lambda.
     */
    kotlin.Unit centerOnLocation(Location location) {
        lastCameraPosition = new CameraPosition(new LatLng(location.getLatitude(),
                location.getLongitude()), INITIAL_ZOOM, TILT, TILT);

        updateCameraPosition(location);

        return kotlin.Unit.INSTANCE;
    }

    /**
     * Does nothing before the map is ready. The target is always the given location; setZoom only
     * chooses the zoom.
     */
    public void updateCameraPosition(Location location, boolean setZoom) {
        if (map != null) {

            double lat = location.getLatitude();
            double lng = location.getLongitude();

            LatLng newLocation = new LatLng(lat, lng);
            // setZoom false keeps the current zoom: a map at 14.5 stays at 14.5, while true resets
            // it to 16.
            float zoomLevel = setZoom ? INITIAL_ZOOM : map.getCameraPosition().zoom;


            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(newLocation, zoomLevel);

            map.moveCamera(cu);
        }
    }

}
