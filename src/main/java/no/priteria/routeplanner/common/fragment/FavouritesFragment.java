/*
 * Shows the stored favourites in a list and lets the user reorder them in an edit mode that is
 * toggled from the menu and left with back. A tap either returns the chosen stop to the route
 * planner as an activity result or opens the matching screen, depending on the host's intent
 * extras. Reordering changes an in-memory copy. saveFavorites writes it back only when the adapter
 * reports edits; it runs on leaving edit mode, on stop outside route planner mode, and when the
 * page is hidden. Edit mode also decides whether the drag helper is attached and whether the host
 * can swipe.
 */
package no.priteria.routeplanner.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.StopSelectorActivity;
import no.priteria.routeplanner.common.adapter.FavoritesAdapter;
import no.priteria.routeplanner.common.callback.FavoriteItemTouchCallback;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.listener.DGOnBackPressedListener;
import no.priteria.routeplanner.common.listener.FavoritesListEventListener;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;
import no.priteria.routeplanner.model.Trip;

public class FavouritesFragment extends Fragment implements FavoritesListEventListener,
        DGOnBackPressedListener, TrackedFragment {

    private static final String TAG = "FavouritesFragment";

    private RecyclerView favoritesRecyclerView;
    /**
     * Latest list passed to the adapter, and the one saveFavorites stores.
     */
    protected List<Object> favorites;
    private FavoritesAdapter favoritesAdapter;
    /**
     * Set in onCreate from the host's intent. When true, taps return a result instead of opening
     * screens, and onStop does not save.
     */
    private boolean userIsUsingTheRoutePlanner;
    /**
     * Which stop the route planner asked for; it is read only in route planner mode and placed in
     * the result intent.
     */
    private StopSelectorActivity.StopType stopType;
    private MenuItem editMenuItem;
    private boolean editingMode = false;
    /**
     * Created in onViewCreated; setEditMode attaches it only while editing, so drags work only in
     * edit mode.
     */
    private ItemTouchHelper itemTouchHelper;

    public FavouritesFragment() {
    }

    private Intent getBusStopIntent(final Station station) {
        return IntentUtil.getBusStopIntent(getActivity(), station);
    }

    private Intent getBusStopIntent(final StationGroup stationGroup) {
        return IntentUtil.getBusStopIntent(getActivity(), stationGroup);
    }

    /**
     * Reloads from DataManager and also replaces the favorites field. When detached, it returns an
     * empty list and leaves the field unchanged.
     */
    private List<Object> getFavorites() {

        if (getActivity() != null) {
            // Copy the stored favourites into a new list
            favorites = new ArrayList<>(DataManager.getInstance().getFavourites(getActivity()));
            return favorites;
        }

        return new ArrayList<>();
    }

    private Intent getRoutePlannerIntent(String station) {
        return IntentUtil.getRoutePlannerIntent(getActivity(), null, station, stopType);
    }

    private Intent getRoutePlannerIntent(Trip trip) {
        return IntentUtil.getRoutePlannerIntent(getActivity(), trip);
    }

    private Intent getTripIntent(Trip trip) {
        return IntentUtil.getTripIntent(getActivity(), trip);
    }

    /**
     * Writes only when the adapter reports edits and then clears that flag, so the several callers
     * (back, menu, stop, hiding) store each change once.
     */
    private void saveFavorites() {
        if (favoritesAdapter.hasEditedFavourites()) {
            DataManager.getInstance().storeFavouritesList(getActivity(), favorites);
            favoritesAdapter.setHasEditedFavourites(false);
        }
    }

    private void setDoneIcon(MenuItem menuItem) {
        setIcon(menuItem, R.drawable.ic_done_black_24dp);
    }

    private void setEditIcon(MenuItem menuItem) {
        setIcon(menuItem, R.drawable.ic_edit_black_24dp);
    }

    /**
     * Keeps the flag, drag helper, adapter, menu icon and host swipe in step. The title changes
     * only when setPageTitle is true, and the icon only when the menu was inflated.
     */
    private void setEditMode(boolean editMode, boolean setPageTitle) {
        this.editingMode = editMode;
        itemTouchHelper.attachToRecyclerView(editMode ? favoritesRecyclerView : null);
        favoritesAdapter.setEditMode(editMode);

        if (editMenuItem != null) {
            if (editMode) {
                setDoneIcon(editMenuItem);
            } else {
                setEditIcon(editMenuItem);
            }
        }

        if (getActivity() instanceof AbstractMainActivity) {
            AbstractMainActivity activity = (AbstractMainActivity) getActivity();

            activity.setSwipeEnabled(!editMode);
            if (setPageTitle) {
                if (editMode) {
                    activity.setPageTitle(getString(R.string.reorder_title));
                } else {
                    activity.setPageTitle(getString(R.string.favourites));
                }
            }
        }
    }

    /**
     * Tints the new icon with the enabled menu colour, matching the tint given to the initial icon
     * in onCreateOptionsMenu.
     */
    private void setIcon(MenuItem menuItem, int resource) {
        PorterDuffColorFilter checkinColorFilter
                = new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(),
                R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);
        menuItem.setIcon(resource);
        menuItem.getIcon().setColorFilter(checkinColorFilter);
    }

    private void updateFavorites() {
        favoritesAdapter.setFavorites(getFavorites());
    }

    /**
     * Consumes back only in edit mode, where it leaves the mode and saves; otherwise it returns
     * false so the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (editingMode) {
            setEditMode(false, true);
            saveFavorites();
            setEditIcon(editMenuItem);

            return true;
        }

        return false;
    }

    @Override
    public void onClick(Object item) {
        // Taps are ignored while editing.
        if (!editingMode) {
            if (item instanceof Station) {
                Station station = (Station) item;
                // In route planner mode the station name goes back as the activity result and the
                // host finishes.
                if (userIsUsingTheRoutePlanner) {
                    getActivity().setResult(Activity.RESULT_OK, getRoutePlannerIntent(station.getName()));
                    getActivity().finish();
                } else {
                    startActivity(getBusStopIntent(station));
                }
            } else if (item instanceof StationGroup) {
                StationGroup stationGroup = (StationGroup) item;
                if (userIsUsingTheRoutePlanner) {
                    getActivity().setResult(Activity.RESULT_OK, getRoutePlannerIntent(stationGroup.getName()));
                    getActivity().finish();
                } else {
                    startActivity(getBusStopIntent(stationGroup));
                }
            } else if (item instanceof RoutePlannerInfo) {
                try {
                    // clearDate acts on the clone, so the listed favourite keeps its date while
                    // the opened search is cleared of it.
                    RoutePlannerInfo search = (RoutePlannerInfo) ((RoutePlannerInfo) item).clone();
                    search.clearDate();
                    startActivity(IntentUtil.getTripSelectorIntent(getContext(), search));
                } catch (CloneNotSupportedException e) {
                    Log.e(TAG, "Error cloning trip search: " + item.toString(), e);
                }
            } else if (item instanceof Trip) {
                startActivity(getTripIntent((Trip) item));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu is needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Route planner mode is entered only when the extra is true; stopType stays null
            // otherwise.
            if (extras != null && extras.getBoolean(AbstractMainActivity.BUNDLE_USER_IS_USING_THE_ROUTEPLANNER)) {
                this.userIsUsingTheRoutePlanner = true;
                this.stopType = (StopSelectorActivity.StopType) extras.get(AbstractMainActivity.BUNDLE_ROUTEPLANNER_STOP_TYPE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Customize the menu icon
        PorterDuffColorFilter checkinColorFilter
                = new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(),
                R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);

        // The edit menu is added only when the host is the app's main activity. Elsewhere
        // editMenuItem stays null, which setEditMode checks.
        String activityName = CommonInfo.getInstance().getApplicationFeatures().getMainActivity().getName();
        if (getActivity().getClass().getName().equals(activityName)) {
            inflater.inflate(R.menu.menu_favourites, menu);
            editMenuItem = menu.findItem(R.id.menu_item_edit);
            editMenuItem.getIcon().setColorFilter(checkinColorFilter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles edit mode; leaving it logs the finish and saves before the icon is reset.
        if (item.getItemId() == R.id.menu_item_edit) {
            setEditMode(!editingMode, true);

            if (editingMode) {
                AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites,
                        AnalyticsUtil.EventAction.edit_favourites,
                        AnalyticsUtil.EventLabel.edit_started);
                setDoneIcon(item);
            } else {
                AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites,
                        AnalyticsUtil.EventAction.edit_favourites,
                        AnalyticsUtil.EventLabel.edit_finished);
                saveFavorites();
                setEditIcon(item);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current mode without touching the title. Unless editing, this also
        // detaches the drag helper attached in onViewCreated.
        setEditMode(editingMode, false);
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && getActivity() != null) {
            AnalyticsUtil.logScreen(getActivity(), this);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
        // In route planner mode nothing is saved on stop.
        if (!userIsUsingTheRoutePlanner) {
            saveFavorites();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View emptyView = view.findViewById(R.id.empty_view);
        favoritesRecyclerView = view.findViewById(R.id.favorites_recycler_view);

        // getFavorites already returns a fresh list; the second copy becomes the field that is
        // given to the adapter.
        favorites = getFavorites();

        // Work on a copy of the list.
        favorites = new ArrayList<>(favorites);

        favoritesAdapter = new FavoritesAdapter(getActivity(), favorites, this,
                favoritesRecyclerView, emptyView, userIsUsingTheRoutePlanner);
        favoritesRecyclerView.setAdapter(favoritesAdapter);
        favoritesRecyclerView.setHasFixedSize(true);

        favoritesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        FavoriteItemTouchCallback favoriteItemTouchCallback = new FavoriteItemTouchCallback(favoritesAdapter);
        itemTouchHelper = new ItemTouchHelper(favoriteItemTouchCallback);
        // Attached here unconditionally; onResume's setEditMode then detaches it when not editing.
        itemTouchHelper.attachToRecyclerView(favoritesRecyclerView);
    }

    @Override
    public void onScrollToPosition(int position) {
        // Uses the LinearLayoutManager set in onViewCreated.
        favoritesRecyclerView.getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saves when a page that is currently visible is being marked as not visible to the user.
        if (isVisible() && !isVisibleToUser) {
            saveFavorites();
        }
    }

    /**
     * Leaves edit mode without saving and, when attached, reloads from storage, so unsaved
     * reordering is replaced by the stored list.
     */
    public void showFavourites() {
        editingMode = false;
        setEditMode(false, true);
        if (isAdded()) {
            updateFavorites();
        }
    }

    @Override
    public String getScreenName() {
        return "Favourites";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }
}
