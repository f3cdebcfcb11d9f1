/*
 * Shows stations near the user in a pull-to-refresh list and, when hosted by the configured main
 * activity, adds search, reload and map menu items. Once the view exists, a single location fix is
 * requested. Its callback stores the location, reads the routeplanner flag from the activity
 * intent and starts a station fetch task, and a swipe reruns that task with the stored location
 * and flag. Tapping a row opens the bus stop screen for that station group. Search suggestion
 * intents passed to onNewIntent start a separate task, and expanding the search field hides every
 * other menu item until it collapses.
 */
package no.priteria.routeplanner.common.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Unit;

import android.view.MenuItem.OnActionExpandListener;

import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.NearbyNavigation;
import no.priteria.routeplanner.common.service.LocationServiceKt;
import no.priteria.routeplanner.common.task.FetchingStationsTask;
import no.priteria.routeplanner.common.task.SearchSuggestionSelectedTask;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.StationGroup;

public class NearbyFragment extends ListFragment implements TrackedFragment {
    private static final String TAG = "NearbyFragment";

    private SwipeRefreshLayout swipeContainer;
    /**
     * Last location from the one-time request; null until handleLocation runs.
     */
    private Location myLocation = null;
    /**
     * Becomes true when the activity intent carries the routeplanner extra, and is never set back
     * to false within this class.
     */
    private boolean userIsUsingTheRouteplanner;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback must return a Kotlin Unit, which is why handleLocation returns
        // Unit.INSTANCE.
        LocationServiceKt.getLocationOnce(this, location -> handleLocation(location));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        final NearbyFragment fragment = this;

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.nearby_swipe);

        // Refresh the content if you swipe
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the stored location and flag; a swipe before the first fix passes a null
                // location.
                new FetchingStationsTask(fragment).execute(myLocation, userIsUsingTheRouteplanner);
                // The spinner is stopped as soon as the task is started, not when it finishes.
                swipeContainer.setRefreshing(false);
            }
        });
        swipeContainer.setColorSchemeResources
                (R.color.refresh_blue, R.color.refresh_green, R.color.refresh_orange,
                 R.color.refresh_red);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        int enabledColor = ResourcesCompat.getColor(getResources(), R.color.menu_item_enabled, null);
        PorterDuffColorFilter enabledColorFilter = new PorterDuffColorFilter(enabledColor,
                PorterDuff.Mode.SRC_ATOP);
        // Compared by class name against the configured main activity; any other host returns
        // early, keeps the menu it already has and gets none of the items below.
        String mainActivityClassName = CommonInfo.getInstance().getApplicationFeatures()
                .getMainActivity().getName();

        // If the activity is not the main activity, use the standard configuration for the menu.
        if(!getActivity().getClass().getName().equals(mainActivityClassName)) {
            return;
        }

        menuInflater.inflate(R.menu.menu_nearby, menu);

        SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(
                Context.SEARCH_SERVICE);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Tints the three icons with the enabled menu colour; SRC_ATOP keeps each icon's shape and
        // replaces its colour.
        searchItem.getIcon().setColorFilter(enabledColorFilter);

        menu.findItem(R.id.menu_item_reload).getIcon().setColorFilter(enabledColorFilter);
        menu.findItem(R.id.menu_show_on_map).getIcon().setColorFilter(enabledColorFilter);

        SearchView searchView = (SearchView) searchItem.getActionView();
        // Connects the field to the host activity's searchable configuration, so queries and
        // suggestions are delivered to that activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                getActivity().getComponentName()));
        Drawable searchDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_search);
        ImageView searchIcon =
                (ImageView) searchView.findViewById(R.id.search_button);
        // Replaces the search view's own button image with the app's search drawable.
        searchIcon.setImageDrawable(searchDrawable);

        // Hides every other menu item while the search field is open, and shows them again when it
        // closes.
        OnActionExpandListener al = new OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setItemsVisibility(menu, searchItem, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setItemsVisibility(menu, searchItem, false);
                return true;
            }
        };
        searchItem.setOnActionExpandListener(al);

        // Both callbacks collapse the field and return false, so SearchView still runs its default
        // handling of the chosen suggestion.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                collapseSearchView(menu);
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                collapseSearchView(menu);
                return false;
            }
        });

        // Registers this fragment with the main activity as the origin of searches.
        if (getActivity() instanceof AbstractMainActivity) {
            ((AbstractMainActivity) getActivity()).setSearchOrigin(this);
        }

        // The map item is hidden when the host cannot show a map, matching the instanceof check in
        // onOptionsItemSelected.
        if (!(getActivity() instanceof NearbyNavigation)) {
            menu.findItem(R.id.menu_show_on_map).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_show_on_map && getActivity() instanceof NearbyNavigation) {
            ((NearbyNavigation)getActivity()).showMap();
        } else if (menuItem.getItemId() == R.id.menu_item_reload) {
            // Reloads by starting the activity again with its own intent; the flags ask the system
            // to clear activities above it and to skip the transition animation.
            Intent reloadIntent = getActivity().getIntent();

            // Make the app not animate between the same activity!
            reloadIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            reloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            getActivity().startActivity(reloadIntent);
        } else {
            // Every other item goes to the default handling, including the map item when the host
            // lacks navigation.
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Collapses the menu item and also tells the SearchView it was collapsed, so the field closes
     * after a suggestion is picked.
     */
    private void collapseSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.collapseActionView();
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.onActionViewCollapsed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics()) {
            if (getActivity() != null) {
                AnalyticsUtil.logScreen(this.getActivity(), this);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter is expected to hold StationGroup items; with no adapter the tap is ignored.
        Adapter adapter = l.getAdapter();

        if (adapter != null) {
            StationGroup result = (StationGroup) adapter.getItem(position);
            startActivity(
                    IntentUtil.getBusStopIntent(
                            this.getActivity(),
                            result
                    )
            );
        }
    }

    /**
     * Not a Fragment callback, so the host activity has to forward its new intents here; only
     * intents with extras and an action containing SEARCH_SUGGESTION_SELECTED start the task, and
     * only while an activity is attached.
     */
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null && getActivity() != null && intent.getAction() != null) {
            if (intent.getAction().contains("SEARCH_SUGGESTION_SELECTED")) {
                new SearchSuggestionSelectedTask(this).execute(intent);
            }
        }
    }

    /**
     * Package-private callback for the location request; it stores the fix and starts the first
     * fetch.
     */
    Unit handleLocation(Location location) {
        myLocation = location;
        setupNearbyStops();
        return Unit.INSTANCE;
    }

    private void setupNearbyStops() {
        // Skips the fetch if the fragment is detached by the time the location arrives.
        if (getActivity() == null) {
            return;
        }

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                if (extras.getBoolean(AbstractMainActivity.BUNDLE_USER_IS_USING_THE_ROUTEPLANNER)) {
                    userIsUsingTheRouteplanner = true;
                }
            }
        }

        // Runs even when the location is null, passing the flag read above.
        new FetchingStationsTask(this).execute(myLocation, userIsUsingTheRouteplanner);
    }

    /**
     * Compares by identity, so only the search item itself keeps its visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem searchItem, boolean show) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            if (item != searchItem) {
                item.setVisible(show);
            }
        }
    }

    @Override
    public ListView getListView() {
        return super.getListView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Name reported when the screen is logged to analytics on resume.
     */
    @Override
    public String getScreenName() {
        return "Nearby stops";
    }
}
