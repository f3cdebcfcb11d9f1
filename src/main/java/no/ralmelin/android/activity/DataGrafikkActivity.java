/*
 * Hosts one of four screens in a single container, chosen by an integer type: nearby departures,
 * map, favourites or the route planner. showFragment is the one place that swaps screens. Before
 * each swap it saves the outgoing fragment's state into a static map keyed by fragment class, and
 * it seeds the new fragment from that map. Returning to a screen therefore restores it, even after
 * this activity is recreated in the same process. Intents, options-menu picks and NearbyNavigation
 * calls all lead to showFragment, while new intents and map touches go to whichever fragment is
 * current.
 */
package no.ralmelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;

import no.priteria.routeplanner.common.activity.NearbyNavigation;
import no.priteria.routeplanner.common.fragment.FavouritesFragment;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.common.view.TouchableWrapper;
import no.lornerix.android.R;

public final class DataGrafikkActivity extends NavigationActivity
        implements TouchableWrapper.UpdateMapAfterUserInteraction, NearbyNavigation {
    public static final Logger logger = LoggerFactory.getLogger(DataGrafikkActivity.class);
    public static final int fragmentContainerId = R.id.afn_fragment_container;
    /**
     * Static so states outlive this activity instance; it keeps one entry per fragment class, and
     * each save overwrites the last.
     */
    public static final HashMap<Class, Fragment.SavedState> fragmentStates = new HashMap<>();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        if (intent != null) {
            // Clear FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK
            int flags = intent.getFlags();
            // The cleared flags remain on the intent object that getIntent keeps returning.
            flags &= 0xefff7fff;
            intent.setFlags(flags);
        }

        setContentView(R.layout.activity_fragment_navigation);

        // Only a fresh start chooses a screen; on recreation the fragment manager restores the
        // fragment it had. With no extra the type is 1, which falls to the default case and shows
        // NearbyFragment.
        if (bundle == null) {
            Intent localIntent = getIntent();
            int type = 1;
            if (localIntent != null) {
                type = localIntent.getIntExtra("extra_fragment", 1);
            }
            showFragment(type);
        }
    }

    @Override
    public final void onDestroy() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(fragmentContainerId);
        if (fragment != null) {
            // Saved here too so the next instance of this activity can restore this screen when
            // showFragment builds it again.
            Fragment.SavedState state = fragmentManager.saveFragmentInstanceState(fragment);
            fragmentStates.put(fragment.getClass(), state);
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.getClass();
        if (intent != null) {
            java.util.Objects.requireNonNull(intent);
            // The intent reaches only the current fragment, and only a map, nearby or
            // route-planner screen; favourites ignores it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
            if (fragment instanceof MapFragment) {
                ((MapFragment) fragment).onNewIntent(intent);
            } else if (fragment instanceof NearbyFragment) {
                ((NearbyFragment) fragment).onNewIntent(intent);
            } else if (fragment instanceof RouteplannerFragment) {
                ((RouteplannerFragment) fragment).onNewIntent(intent);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem intent) {
        int id = intent.getItemId();
        if (id == R.id.menu_show_on_map) {
            // Type 2 is the map screen in showFragment.
            showFragment(2);
            return true;
        } else {
            return super.onOptionsItemSelected(intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
        // Favourites is redrawn each time the activity returns to the foreground.
        if (fragment != null && fragment instanceof FavouritesFragment) {
            ((FavouritesFragment) fragment).showFavourites();
        }
    }

    @Override
    public final void onUpdateMapAfterUserInteraction() {
        // Map touches are ignored unless the map is the screen shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).setCustomMapLocation();
        }
    }

    /**
     * Uses showFragment's type numbers but reads only the launch intent, so later screen switches
     * do not change the highlighted drawer item. Types 1 and 2 both highlight departures.
     */
    @Override
    public final int getNavigationItemId() {
        Intent intent = getIntent();
        int type = 1;
        if (intent != null) {
            type = intent.getIntExtra("extra_fragment", 1);
        }
        switch (type) {
            case 3: {
                return R.id.nav_datagrafikk_favorites;
            }
            case 4: {
                return R.id.nav_datagrafikk_travel_planner;
            }
            default: {
                return R.id.nav_datagrafikk_departures;
            }
        }
    }

    @Override
    public final void showMap() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
        // Switches only from the nearby list; a call from any other screen does nothing.
        if (fragment instanceof NearbyFragment) {
            showFragment(2);
        }
    }

    @Override
    public final void showNearby() {
        Fragment localFragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
        // The same guard the other way: only the map returns to the nearby list.
        if (localFragment instanceof MapFragment) {
            showFragment(1);
        }
    }

    public final void showFragment(int type) {
        FragmentManager manager = getSupportFragmentManager();

        Fragment fragment = manager.findFragmentById(fragmentContainerId);
        // The outgoing fragment's state is captured before the replace, while it is still
        // attached.
        if (fragment != null) {
            Fragment.SavedState state = manager.saveFragmentInstanceState(fragment);
            fragmentStates.put(fragment.getClass(), state);
        }

        // Any type other than 2, 3 or 4 gives the departures screen.
        switch (type) {
            case 2: {
                setTitle(R.string.map);
                fragment = new MapFragment();
                break;
            }
            case 3: {
                setTitle(R.string.item_datagrafikk_favorites);
                fragment = new FavouritesFragment();
                break;
            }
            case 4: {
                setTitle(R.string.item_datagrafikk_travel_planner);
                fragment = new RouteplannerFragment();
                break;
            }
            default: {
                setTitle(R.string.item_datagrafikk_departures);
                fragment = new NearbyFragment();
                break;
            }
        }

        logger.getClass();

        fragment.setHasOptionsMenu(true);
        // A class with no saved entry gets null and starts fresh. Example: nearby → map → nearby
        // restores the first nearby state, which was saved under NearbyFragment.class at the
        // second switch.
        fragment.setInitialSavedState(fragmentStates.get(fragment.getClass()));

        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment the container held, so only one screen lives there at
        // a time.
        transaction.replace(fragmentContainerId, fragment, null);
        transaction.commit();
    }
}
