/*
 * Shows the alternative trips for one route search as a scrolling list, fetched in the background
 * and grouped under date separator rows. A full fetch by FetchingTripsTask reports to
 * tripsFetched, which fills the summary header and builds the list. Scrolling to the footer starts
 * FetchingMoreTripsTask from the last trip's time, and moreTripsFetched appends that page. Both
 * paths end in onTaskFinished, which restores the scroll position, reattaches the scroll listener
 * and decides whether paging may continue. The trips list is shared by item clicks, paging and the
 * retained instance; loadingTrips and moreTrips gate paging, and swipe or tapping the last-updated
 * text triggers a full reload.
 */
package no.priteria.routeplanner.common.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.TripArrayAdapter;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.dialog.NoResultsFoundDialog;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.common.renderer.TripListRenderer;
import no.priteria.routeplanner.common.task.FetchingMoreTripsTask;
import no.priteria.routeplanner.common.task.FetchingTripsTask;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.NoTripFound;
import no.priteria.routeplanner.model.RoutePlannerData;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;
import no.priteria.routeplanner.model.TripSearchResult;
import no.priteria.routeplanner.model.TripSeparator;

/**
 * The activity is its own scroll listener for paging, its own item click listener and the callback
 * for both fetch tasks.
 */
public class TripSelectorActivity extends AbstractCompatActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, FetchingTripsTask.FetchingTripsCallback {

    private static final String TAG = "TripSelectorActivity";

    private RoutePlannerInfo routePlannerInfo;
    private Date searchDate;
    /**
     * Rows in display order, mixing real trips with TripSeparator and NoTripFound rows; the list
     * header is not part of it, so list position p maps to index p - 1.
     */
    private List<Trip> trips;
    private FetchingTripsTask task;
    private FetchingMoreTripsTask moreTripsTask;
    private MenuItem favouritesButton;
    private ListView listView;

    private View headerView;
    private View footerView;

    /**
     * True while a fetch is running; onScroll starts no page while it is set.
     */
    private boolean loadingTrips;
    /**
     * Cleared when paging must stop: after a page fails or yields nothing, or when every trip is
     * walking only.
     */
    private boolean moreTrips;
    /**
     * Copied from the search on each load; picks whether the next page starts after the last
     * departure or before the last arrival.
     */
    private boolean dateIsDeparture;

    /**
     * First visible row and its pixel offset from the padding, used by setSelectionFromTop to put
     * the list back after the adapter is replaced.
     */
    private int visibleIndex;
    private int visibleTop;
    private ProgressDialog progressDialog;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next day
     * count as different days.
     */
    private boolean isSameDay(Calendar cal, Date d) {
        Calendar calCompare = Calendar.getInstance();
        calCompare.setTime(d);

        return cal.get(Calendar.YEAR) == calCompare.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == calCompare.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Header and footer are inflated and added only once, so repeated calls from onNewIntent do
     * not stack views; the header is added as not selectable, which shifts every row position by
     * one.
     */
    private void loadTrips() {
        dateIsDeparture = routePlannerInfo.isSearchForDeparture();
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.view_trip_summary, getListView(), false);

            headerView.findViewById(R.id.view_last_updated).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestReload(TripSelectorActivity.this);
                }
            });
            getListView().addHeaderView(headerView, null, false);
        }
        if(footerView == null){
            footerView = getLayoutInflater().inflate(R.layout.view_more_trips, getListView(), false);
            getListView().addFooterView(footerView);
        }

        // The current trips list is passed on, so retained or unchanged results go to the task
        // together with the search.
        task = new FetchingTripsTask(this, this, true);
        task.execute(trips, routePlannerInfo);
    }
    /**
     * Static entry used by the swipe listener and the header's last-updated click.
     */
    public static void requestReload(TripSelectorActivity self) {
        self.reload();
    }

    /**
     * Re-enables the list that reload disabled and stops the swipe spinner, then detaches the
     * scroll listener so resetting the adapter cannot trigger a page fetch halfway through the
     * update.
     */
    private void onTaskFinished(boolean loadedTripsSuccessfully){
        getListView().setEnabled(true);
        swipeContainer.setRefreshing(false);
        visibleIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // Offset is relative to the list padding; a row scrolled 20 px above the padding gives
        // -20.
        visibleTop = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
        getListView().setOnScrollListener(null);

        if (loadedTripsSuccessfully) {
            // getListAdapter unwraps the header/footer wrapper, so this is the TripArrayAdapter
            // set by tripsFetched.
            BaseAdapter adapter = (TripArrayAdapter)getListAdapter();
            adapter.notifyDataSetChanged();
            // Setting the adapter again jumps to the top, which is why the position was saved
            // above and is restored below.
            getListView().setAdapter(adapter);

            // Stays true only if no trip point has a transport type other than empty or "Gange";
            // the inner break leaves just the point loop, and one such point in any trip turns
            // paging on.
            boolean allWalking = true;

            for(Trip trip : trips) {
                List<TripPoint> tripPoints = trip.getTripPointList();

                for(TripPoint tripPoint : tripPoints) {
                    if(!"".equals(tripPoint.getTransportationType()) && !tripPoint.getTransportationType().equals("Gange")) {
                        allWalking = false;
                        break;
                    }
                }

            }

            if(allWalking) {
                moreTrips = false;
                footerView.setVisibility(View.INVISIBLE);
            }

            getListView().setSelectionFromTop(visibleIndex, visibleTop);
            getListView().setOnScrollListener(TripSelectorActivity.this);

            // Only the success path clears loadingTrips and reattaches the scroll listener; on
            // failure paging is stopped through moreTrips instead.
            loadingTrips = false;

        } else {
            // No more trips
            TextView textView = (TextView) footerView.findViewById(R.id.load_more_results_text);

            // With earlier rows on screen the footer says there are no more trips; with none it
            // tells the user to go back.
            if(trips != null && !trips.isEmpty()){
                textView.setText(getString(R.string.no_more_trips));
            } else {
                textView.setText(getString(R.string.no_trips_found_navigate_back));
            }

            ProgressBar footerSpinner = (ProgressBar) footerView.findViewById(R.id.load_more_results_spinner);
            footerSpinner.setVisibility(View.GONE);

            moreTrips = false;
        }
    }

    /**
     * Without usable departure data the request is ignored and only the spinner is stopped.
     */
    private void reload() {
        if (routePlannerInfo == null || !routePlannerInfo.hasDepartureData()) {
            swipeContainer.setRefreshing(false);
            return;
        }

        // A null list makes the task start a fresh search rather than build on old rows.
        trips = null;
        getListView().setEnabled(false);
        swipeContainer.setRefreshing(true);
        loadingTrips = true;

        // Cancels any running page so its result cannot be appended to the new list.
        if(moreTripsTask != null) {
            moreTripsTask.cancel(true);
        }

        task = new FetchingTripsTask(TripSelectorActivity.this, TripSelectorActivity.this, false);
        task.execute(trips, routePlannerInfo);
    }

    /**
     * Does nothing until the options menu exists; onCreateOptionsMenu calls it again once the
     * button is set. The tint is reapplied because each setIcon call installs a new drawable.
     */
    private void setFavouriteState(){
        if (favouritesButton != null) {

            if (DataManager.getInstance().isFavourite(this, routePlannerInfo)) {
                favouritesButton.setIcon(R.drawable.favorite_star);
            } else {
                favouritesButton.setIcon(R.drawable.favorite_star_inverse);
            }

            PorterDuffColorFilter filter = new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(), R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);
            favouritesButton.getIcon().setColorFilter(filter);
        }
    }

    /**
     * Flips the stored favourite state for the current search, shows a toast, then updates the
     * icon to match.
     */
    private void toggleFavouriteState(){
        if (DataManager.getInstance().isFavourite(this, routePlannerInfo)) {
            DataManager.getInstance().removeFavourite(this, routePlannerInfo);
            Toast.makeText(this, R.string.removed_from_favs, Toast.LENGTH_SHORT).show();
        } else {
            DataManager.getInstance().addFavourite(this, routePlannerInfo);
            Toast.makeText(TripSelectorActivity.this, R.string.added_to_favs, Toast.LENGTH_SHORT).show();
        }

        setFavouriteState();
    }

    /**
     * When trips is null, for example after a reload cleared it, the page is dropped.
     */
    public void addTrips(List<Trip> tripsToAdd) {
        if(trips != null){
            trips.addAll(tripsToAdd);
        }
    }

    /**
     * Formats the current time for a search made for now, otherwise the search's chosen calendar
     * time, using the date-time pattern.
     */
    public String getFormattedDate(RoutePlannerInfo info) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
        Date date = (info.getSearchOptions().isSearchNow()) ? new Date() : info.getCalendar().getTime();
        return sdf.format(date);
    }

    /**
     * Returns the inner adapter when the list wraps it for header and footer views.
     */
    public Object getListAdapter() {
        Object adapter = getListView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();

        return adapter;
    }


    /**
     * Looked up once, on the first call, and cached.
     */
    public ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }

        return listView;
    }

    public TripSeparator getTripSeparator(String date) {
        TripSeparator subGroup = new TripSeparator();
        subGroup.setHeader(date);

        return subGroup;
    }

    /**
     * Adds a separator before the first trip of each date label not seen yet in this call; trips
     * on the same day as currentDatetime get one only when forceFirstHeader is set, labelled with
     * the search's date-time. Example: search Mon 10:00, trips Mon 10:30, Mon 11:00, Tue 06:00,
     * forced: separator(search time), 10:30, 11:00, separator(Tue), 06:00. Unforced, the Monday
     * trips get no separator.
     */
    public List<Trip> insertDateSeparators(List<Trip> trips, Calendar currentDatetime, boolean forceFirstHeader) {

        List<Trip> tripsAndSeparators = new ArrayList<Trip>();
        // Local to this call, so duplicate labels are suppressed only within one batch.
        Set<String> headers = new HashSet<String>();

        for (Trip trip : trips) {
            boolean isSameDay = isSameDay(currentDatetime, trip.getDepartureDate());

            String header = getFormattedDate(trip);
            if(! headers.contains(header) && (forceFirstHeader || !isSameDay)) {
                headers.add(header);

                if(isSameDay)
                    header = getFormattedDate(routePlannerInfo);

                tripsAndSeparators.add(getTripSeparator(header));
            }

            tripsAndSeparators.add(trip);
        }

        return tripsAndSeparators;
    }

    @Override
    public void moreTripsFetched(TripSearchResult tripSearchResult) {
        boolean listChanged = false;
        List<Trip> fetchedTrips = tripSearchResult.getTrips();
        Calendar cal = tripSearchResult.getDatetime();

        List<Trip> trips = insertDateSeparators(fetchedTrips, cal, false);

        if(trips != null && trips.size() > 0) {
            addTrips(trips);
            listChanged = true;
        }

        onTaskFinished(listChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_selector);
        setupToolbar(getString(R.string.trip_alternatives));

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getListView().setOnItemClickListener(this);
        swipeContainer = (SwipeRefreshLayout)findViewById(R.id.trip_selector_swipe);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestReload(TripSelectorActivity.this);
            }
        });

        swipeContainer.setColorSchemeResources(R.color.refresh_blue,
                R.color.refresh_green,
                R.color.refresh_orange,
                R.color.refresh_red);

        if (getLastCustomNonConfigurationInstance() != null) {
            RoutePlannerData instance = (RoutePlannerData) getLastCustomNonConfigurationInstance();
            routePlannerInfo = instance.getRoutePlannerInfo();
            trips = instance.getTrips();
            searchDate = instance.getSearchDate();
            moreTrips = true;
        } else {
            Bundle args = getIntent().getExtras();

            loadingTrips = false;
            moreTrips = true;
            if (args != null) {
                routePlannerInfo = (RoutePlannerInfo) args.getSerializable(RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO);
                searchDate = (Date) args.getSerializable(RouteplannerFragment.BUNDLE_SEARCH_DATE_SERIALIZABLE);
            }

        }

        if(searchDate != null) {
            Calendar startingDate = Calendar.getInstance();
            startingDate.setTime(searchDate);
            Calendar now = Calendar.getInstance();
            // A search more than an hour old closes the screen: searched at 08:00, now 09:30 gives
            // a cut-off of 08:30, and 08:00 is before it.
            now.add(Calendar.HOUR, -1);

            if(startingDate.before(now)) {
                Log.w(TAG, "Search date: " + searchDate);
                Log.w(TAG, "Search is expired. Navigate up");
                this.finish();
                return;
            }
        }

        if (routePlannerInfo != null && routePlannerInfo.hasDepartureData()) {
            loadTrips();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_favourite, menu);
        favouritesButton = menu.findItem(R.id.menu_favourite);
        setFavouriteState();

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(task != null && !task.isCancelled()){
            task.cancelDialog();
            task.cancel(true);
        }
        if(moreTripsTask != null){
            moreTripsTask.cancel(true);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so rows 1..n map to trips indexes 0..n-1; the footer at n + 1
        // fails the size check. NoTripFound placeholders open nothing.
        if (trips == null || position > trips.size())
            return;
        Trip trip = trips.get(position - 1);
        if (trip instanceof NoTripFound)
            return;
        Intent intent = IntentUtil.getTripIntent(this, trip);
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle args = intent.getExtras();

        loadingTrips = false;
        moreTrips = true;

        if (args != null)  {
            RoutePlannerInfo info = (RoutePlannerInfo) args.getSerializable(RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO);
            if(info != null && !info.equals(routePlannerInfo)) {
                trips = null;
                getListView().setOnScrollListener(null);
            }
            routePlannerInfo = info;
            searchDate = (Date) args.getSerializable(RouteplannerFragment.BUNDLE_SEARCH_DATE_SERIALIZABLE);
        }

        if (routePlannerInfo != null && routePlannerInfo.hasDepartureData()) {
            loadTrips();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_favourite) {
            toggleFavouriteState();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    public void onScroll(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {

        // Fires once the last adapter item, the footer, comes into view.
        if (moreTrips && !loadingTrips) {

            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {

                Calendar cal = Calendar.getInstance();
                // The last element is always a real trip, because separators only ever precede
                // one. For departures the next page starts one minute after the last departure
                // (14:05 gives 14:06); for arrivals one minute before the last arrival.
                if(dateIsDeparture){
                    cal.setTime(trips.get(trips.size()-1).getDepartureDate());
                    cal.add(Calendar.MINUTE, 1);
                } else {
                    cal.setTime(trips.get(trips.size()-1).getArrivalDate());
                    cal.add(Calendar.MINUTE, -1);
                }


                // Weirdeness to keep the position after loading.
                loadingTrips = true;
                visibleIndex = getListView().getFirstVisiblePosition();
                View v = getListView().getChildAt(visibleIndex);
                visibleTop = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());

                // Fetch more trips.
                if(moreTripsTask != null){
                    moreTripsTask.cancel(true);
                }

                moreTripsTask = new FetchingMoreTripsTask(TripSelectorActivity.this, TripSelectorActivity.this);
                // A null list is passed, so the task returns only the new page, which
                // moreTripsFetched appends.
                moreTripsTask.execute(null, routePlannerInfo, cal);
            }
        }
    }

    /**
     * Records the resting position whenever scrolling stops.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            visibleIndex = getListView().getFirstVisiblePosition();
            View v = getListView().getChildAt(visibleIndex);
            visibleTop = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
        }
    }

    /**
     * Opens the route planner preset with the current search.
     */
    public void replan() {
        Intent intent = IntentUtil.getRoutePlannerIntent(this, routePlannerInfo);
        startActivity(intent);
    }

    @Override
    public void tripFetchCancelled() {
        if(progressDialog != null && !isFinishing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void tripFetchFinished() {
        if(!isFinishing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void tripFetchStarted() {
        if (progressDialog != null && progressDialog.isShowing())
            return;

        progressDialog = ProgressDialog.show(TripSelectorActivity.this, null, getString(R.string.fetching_trips), true, true);
    }

    @Override
    public void tripsFetched(TripSearchResult tripSearchResult) {
        boolean trips_success = false;

        if (tripSearchResult != null) {
            List<Trip> searchTrips = tripSearchResult.getTrips();
            Calendar cal = tripSearchResult.getDatetime();
            List<Trip> trips = insertDateSeparators(searchTrips, cal, true);

            TripListRenderer helper = new TripListRenderer(this);
            View header = getHeaderView();

            helper.renderTripListHeader(header, tripSearchResult);

            header.findViewById(R.id.route_replan_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replan();
                }
            });

            // Refreshes the favourite icon now that results are shown, in case the menu exists by
            // now.
            setFavouriteState();

            helper.renderLastUpdated((TextView) header.findViewById(R.id.departure_header_last_updated));

            if (trips != null && trips.size() > 0) {
                boolean hasTripsToday = true;

                // Only check the date on the first trip since trips being later (than the first entry) is all we need to know here.
                for(Trip trip : trips) {
                    if(!(trip instanceof TripSeparator)) {
                        hasTripsToday = isSameDay(tripSearchResult.getDatetime(), trip.getDepartureDate());
                        break;
                    }
                }

                // When the first real trip is not on the search day, a separator with the search
                // date-time and a NoTripFound row are put on top. Searching Sat 23:00 with the
                // first trip Sun 05:30 gives: separator(search time), NoTripFound, separator(Sun),
                // Sun 05:30, and so on.
                if (!hasTripsToday) {
                    trips.add(0, new NoTripFound());
                    trips.add(0, getTripSeparator(getFormattedDate(routePlannerInfo)));
                }

                setTrips(trips);

                // A full fetch always gets a new adapter bound to the same list object that paging
                // later appends to.
                getListView().setAdapter(new TripArrayAdapter(TripSelectorActivity.this, helper, trips));
                trips_success = true;
            } else {
                if(!isFinishing()){
                    getListView().setAdapter(null);
                }
            }
        } else {
            if(!isFinishing()){
                Dialog dialog = new NoResultsFoundDialog(this, getString(R.string.no_trips_found)).create();
                dialog.show();
            }
        }

        onTaskFinished(trips_success);
    }

    /**
     * Date-only label used for separators; falls back to today's date when the trip has no
     * departure time.
     */
    public String getFormattedDate(Trip trip) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
        if (trip.getDepartureDate() != null)
            return sdf.format(trip.getDepartureDate());

        return sdf.format(new Date());
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public String getScreenName() {
        return "Trip alternatives";
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return new RoutePlannerData(routePlannerInfo, trips, searchDate);
    }

    public void setTrips(List<Trip> trips) {
        this.trips = trips;
    }
}
