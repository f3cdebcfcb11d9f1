package no.priteria.routeplanner.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.LineSearchActivity;
import no.priteria.routeplanner.common.activity.StopSelectorActivity;
import no.priteria.routeplanner.common.activity.StopSelectorActivity.StopType;
import no.priteria.routeplanner.common.databinding.FragmentRouteplannerBinding;
import no.priteria.routeplanner.common.task.FetchingClosestStop;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.SearchOptions;
import no.priteria.routeplanner.model.Trip;

/**
 * The route-planner form: from and to stops, the search options, and the search for trips between
 * them. The stops (and the via stop) are picked in StopSelectorActivity (or as the stop nearest
 * the user), the time in DateSelectorDialogFragment, the transport types in ListSelectorActivity
 * and the lines in LineSearchActivity; each arrives as an intent through onActivityResult or
 * onNewIntent.
 */
public class RouteplannerFragment extends Fragment implements TrackedFragment {

    private static final String PACKAGE_NAME = "no.priteria.routeplanner";
    public static final String BUNDLE_ROUTEPLANNER_INFO = PACKAGE_NAME + ".RoutePlannerInfo";
    public static final String BUNDLE_TRIP_OBJECT = PACKAGE_NAME + ".TripObject";
    public static final String BUNDLE_DEPATURE_STOP_ID = PACKAGE_NAME + ".DepartureStopId";
    public static final String BUNDLE_DEPARTURE_STOP_NAME = PACKAGE_NAME + ".DepartureStopName";
    public static final String BUNDLE_ARRIVAL_STOP_ID = PACKAGE_NAME + ".ArrivalStopId";
    public static final String BUNDLE_ARRIVAL_STOP_NAME = PACKAGE_NAME + ".ArrivalStopName";
    public static final String BUNDLE_VIA_STOP_ID = PACKAGE_NAME + ".ViaStopId";
    public static final String BUNDLE_VIA_STOP_NAME = PACKAGE_NAME + ".ViaStopName";
    public static final String BUNDLE_DEPARTURE_SINGLE_DIRECTION = PACKAGE_NAME + ".DepartureSingleDirection";
    public static final String BUNDLE_SEARCH_DATE_SERIALIZABLE = PACKAGE_NAME + ".SearchDate";

    private static final int REQUEST_DEPARTURE = 1;
    private static final int REQUEST_ARRIVAL = 2;
    private static final int REQUEST_LOCATION_PERMISSION = 3;
    private static final int REQUEST_OPTION = 4;

    private RoutePlannerInfo routePlannerInfo = new RoutePlannerInfo();
    private TextView fromText;
    private TextView toText;
    private FragmentRouteplannerBinding binding;
    private FetchingClosestStop fetchClosestStopTask;
    /** The field that the stop nearest the user goes into once the location is known. */
    private StopType locationStopType = StopType.DEPARTURE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_routeplanner, container, false);
        fromText = view.findViewById(R.id.text_routeplanner_from);
        toText = view.findViewById(R.id.text_routeplanner_to);
        fromText.setFocusable(false);
        toText.setFocusable(false);
        fromText.setOnClickListener(new RouteplannerClickListener(this, 0));
        toText.setOnClickListener(new RouteplannerClickListener(this, 1));
        view.findViewById(R.id.button_routeplanner_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        binding = FragmentRouteplannerBinding.bind(view);
        binding.routeplannerDate.getRoot().setOnClickListener(v -> showDateSelector());
        binding.routeplannerTransportTypes.getRoot().setOnClickListener(v -> startActivityForResult(
                IntentUtil.getTransportTypeSelectorIntent(v.getContext(), routePlannerInfo.getSearchOptions()), REQUEST_OPTION));
        binding.routeplannerLines.getRoot().setOnClickListener(v -> startActivityForResult(
                IntentUtil.getLineSearchIntent(v.getContext(), routePlannerInfo.getSearchOptions().getLines()), REQUEST_OPTION));
        binding.routeplannerVia.getRoot().setOnClickListener(v -> startActivityForResult(
                IntentUtil.getSelectorIntent(v.getContext(), StopType.VIA), REQUEST_OPTION));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
        if (source != null) {
            if (source.getSerializable(BUNDLE_ROUTEPLANNER_INFO) instanceof RoutePlannerInfo) {
                routePlannerInfo = (RoutePlannerInfo) source.getSerializable(BUNDLE_ROUTEPLANNER_INFO);
            } else if (source.getSerializable(BUNDLE_TRIP_OBJECT) instanceof Trip) {
                final Trip trip = (Trip) source.getSerializable(BUNDLE_TRIP_OBJECT);
                routePlannerInfo.setSearchDepartureStopName(trip.getDepartureStopName());
                routePlannerInfo.setSearchArrivalStopName(trip.getArrivalStopName());
            }
        }
        showSelections();
        if (savedInstanceState == null && getActivity() != null && getActivity().getIntent() != null) {
            onNewIntent(getActivity().getIntent());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_ROUTEPLANNER_INFO, routePlannerInfo);
    }

    @Override
    public void onDestroy() {
        if (fetchClosestStopTask != null) {
            fetchClosestStopTask.cancel(true);
        }
        super.onDestroy();
    }

    private void showSelections() {
        if (fromText != null) {
            fromText.setText(routePlannerInfo.getSearchDepartureStopName());
            toText.setText(routePlannerInfo.getSearchArrivalStopName());
            final SearchOptions options = routePlannerInfo.getSearchOptions();
            binding.routeplannerDate.content.setText(getString(options.isSearchForDeparture() ? R.string.atp_departure : R.string.atp_arrival,
                    options.isSearchNow() ? getString(R.string.now) : new SimpleDateFormat(getString(R.string.datetime_format),
                            Locale.getDefault()).format(options.getCalendar().getTime())));
            binding.routeplannerTransportTypes.content.setText(options.getTransportTypes().isEmpty()
                    ? getString(R.string.all_transports) : TextUtils.join(", ", options.getTransportTypes()));
            binding.routeplannerLines.content.setText(options.getLines().isEmpty() ? getString(R.string.all_lines) : TextUtils.join(", ", options.getLines()));
            binding.routeplannerVia.content.setText(options.getThroughStop());
        }
    }

    /** The date and time of the search, departing or arriving, in DateSelectorDialogFragment; its choice comes back to onActivityResult. */
    private void showDateSelector() {
        final SearchOptions options = routePlannerInfo.getSearchOptions();
        final Bundle args = new Bundle();
        args.putSerializable(DateSelectorDialogFragment.BUNDLE_DATE, options.getCalendar());
        args.putBoolean(DateSelectorDialogFragment.BUNDLE_DATE_IS_NOW, options.isSearchNow());
        args.putBoolean(DateSelectorDialogFragment.BUNDLE_DATE_IS_DEPARTURE, options.isSearchForDeparture());
        final DateSelectorDialogFragment selector = new DateSelectorDialogFragment();
        selector.setArguments(args);
        selector.setTargetFragment(this, REQUEST_OPTION);
        selector.show(getParentFragmentManager(), "DateSelector");
    }

    /**
     * Takes a stop chosen elsewhere (departure, arrival or via keys), a whole search
     * (BUNDLE_ROUTEPLANNER_INFO), a trip to search again, a chosen time, transport types or lines,
     * or a request to use the stop nearest the user.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        if (intent.getSerializableExtra(BUNDLE_ROUTEPLANNER_INFO) instanceof RoutePlannerInfo) {
            routePlannerInfo = (RoutePlannerInfo) intent.getSerializableExtra(BUNDLE_ROUTEPLANNER_INFO);
        }
        if (intent.getSerializableExtra(BUNDLE_TRIP_OBJECT) instanceof Trip) {
            final Trip trip = (Trip) intent.getSerializableExtra(BUNDLE_TRIP_OBJECT);
            routePlannerInfo.setSearchDepartureStopName(trip.getDepartureStopName());
            routePlannerInfo.setSearchArrivalStopName(trip.getArrivalStopName());
        }
        if (intent.hasExtra(BUNDLE_DEPARTURE_STOP_NAME)) {
            routePlannerInfo.setSearchDepartureStopName(intent.getStringExtra(BUNDLE_DEPARTURE_STOP_NAME));
        }
        if (intent.hasExtra(BUNDLE_ARRIVAL_STOP_NAME)) {
            routePlannerInfo.setSearchArrivalStopName(intent.getStringExtra(BUNDLE_ARRIVAL_STOP_NAME));
        }
        if (intent.getSerializableExtra("SearchOptions") instanceof SearchOptions) {
            routePlannerInfo.setSearchOptions((SearchOptions) intent.getSerializableExtra("SearchOptions"));
        }
        final SearchOptions options = routePlannerInfo.getSearchOptions();
        if (intent.hasExtra(BUNDLE_VIA_STOP_NAME)) {
            options.setThroughStop(intent.getStringExtra(BUNDLE_VIA_STOP_NAME));
        }
        if (intent.hasExtra(LineSearchActivity.BUNDLE_SELECTED_LINES)) {
            options.setLines(intent.getStringArrayListExtra(LineSearchActivity.BUNDLE_SELECTED_LINES));
        }
        if (intent.hasExtra(DateSelectorDialogFragment.BUNDLE_DATE_IS_NOW)) {
            options.setSearchNow(intent.getBooleanExtra(DateSelectorDialogFragment.BUNDLE_DATE_IS_NOW, true));
            options.setCalendar(options.isSearchNow() ? Calendar.getInstance() : (Calendar) intent.getSerializableExtra(DateSelectorDialogFragment.BUNDLE_DATE));
            options.setSearchForDeparture(intent.getBooleanExtra(DateSelectorDialogFragment.BUNDLE_DATE_IS_DEPARTURE, true));
        }
        showSelections();
        if (intent.getBooleanExtra(StopSelectorActivity.BUNDLE_CHOOSE_CURRENT_LOCATION, false)) {
            final Object stopType = intent.getSerializableExtra(AbstractMainActivity.BUNDLE_ROUTEPLANNER_STOP_TYPE);
            requestClosestStop(stopType instanceof StopType ? (StopType) stopType : StopType.DEPARTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK || resultCode == DateSelectorDialogFragment.RETURN_DATE_SELECTED) && data != null) {
            onNewIntent(data);
        }
    }

    /** The search key and the search button both start the trip search. */
    public void onSearchRequested() {
        search();
    }

    private void search() {
        if (getActivity() != null && routePlannerInfo.hasDepartureArrivalData()) {
            startActivity(IntentUtil.getTripSelectorIntent(getActivity(), routePlannerInfo));
        }
    }

    public void setDepartureSelection(String name) {
        routePlannerInfo.setSearchDepartureStopName(name);
        showSelections();
    }

    public void setArrivalSelection(String name) {
        routePlannerInfo.setSearchArrivalStopName(name);
        showSelections();
    }

    public void clearFetchClosestStopTask() {
        fetchClosestStopTask = null;
    }

    public static void startDepartureSelector(RouteplannerFragment fragment, View view) {
        fragment.startActivityForResult(IntentUtil.getSelectorIntent(view.getContext(), StopType.DEPARTURE), REQUEST_DEPARTURE);
    }

    public static void startArrivalSelector(RouteplannerFragment fragment, View view) {
        fragment.startActivityForResult(IntentUtil.getSelectorIntent(view.getContext(), StopType.ARRIVAL), REQUEST_ARRIVAL);
    }

    /** Finds the stop nearest the location and puts it into the pending field. */
    public static Unit onLocationFound(RouteplannerFragment fragment, Location location) {
        if (location != null && fragment.fetchClosestStopTask == null && fragment.isAdded()) {
            fragment.fetchClosestStopTask = new FetchingClosestStop(fragment, fragment.locationStopType, fragment.routePlannerInfo);
            fragment.fetchClosestStopTask.execute(location);
        }
        return Unit.INSTANCE;
    }

    /** Result of the location permission request: with a grant, the nearest stop is looked up. */
    public static void handlePermissionsResult(RouteplannerFragment fragment, Map<String, Boolean> result) {
        for (Boolean granted : result.values()) {
            if (Boolean.TRUE.equals(granted)) {
                fragment.requestClosestStop(fragment.locationStopType);
                return;
            }
        }
    }

    private void requestClosestStop(StopType stopType) {
        locationStopType = stopType;
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                final Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        onLocationFound(this, best);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            final Map<String, Boolean> result = new java.util.HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            handlePermissionsResult(this, result);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getScreenName() {
        return "Route planner";
    }
}
