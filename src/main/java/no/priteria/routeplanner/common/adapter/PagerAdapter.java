/*
 * Supplies tab fragments for a ViewPager, choosing each fragment by the string resource id at its
 * position in titlesIds, and keeps a position-to-fragment map so callers can reach live fragments.
 * The departure times tab switches between a map and a nearby list: changeFirstTab sets the mode
 * and, once the pager is told its data changed, getItemPosition drops the stale fragment while
 * getItemId gives the map mode a different id so a new fragment is built. fragmentTitles and
 * titlesIds must line up by position; the tab count comes from fragmentTitles.
 */
package no.priteria.routeplanner.common.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.fragment.FavouritesFragment;
import no.priteria.routeplanner.common.fragment.InfoFragment;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.common.pilot.presentation.notifications.NotificationsFragment;

public class PagerAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    List<String> fragmentTitles;
    List<Integer> titlesIds;
    /**
     * Filled by getItem and instantiateItem and emptied by destroyItem, so it maps positions to
     * fragments the pager currently holds.
     */
    Map<Integer, Fragment> fragments;
    boolean showMap;
    boolean showInfoTab;
    /**
     * Map key under which getRouteplannerFragment looks up and caches the route planner fragment:
     * 3 when showInfoTab is true, otherwise 2.
     */
    int routeplannerFragment;

    public PagerAdapter(FragmentManager fm, List<String> fragmentTitles, List<Integer> titlesIds) {
        super(fm);
        this.fragmentManager = fm;
        this.titlesIds = titlesIds;
        this.fragmentTitles = fragmentTitles;
        this.showMap = false;
        fragments = new HashMap<>();
        this.routeplannerFragment = showInfoTab ? 3 : 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry keeps getFragment from returning a fragment the pager has destroyed.
        fragments.remove(position);
    }

    @Override
    public Fragment getItem(int pos) {
        // The base class only calls getItem when no fragment exists yet for the item id; a title
        // id not handled below yields null and nothing is recorded.
        Fragment fragment = null;
        int titleId = titlesIds.get(pos);

        if (titleId == R.string.departure_times) {
            if (showMap) {
                fragment = new MapFragment();
            } else {
                fragment = new NearbyFragment();
            }
        } else if (titleId == R.string.notifications) {
            fragment = new NotificationsFragment();
        } else if (titleId == R.string.favourites) {
            fragment = new FavouritesFragment();
        } else if (titleId == R.string.info) {
            fragment = new InfoFragment();
        } else if (titleId == R.string.routeplanner) {
            fragment = new RouteplannerFragment();
        }

        if (fragment != null) {
            fragments.put(pos, fragment);
        }
        return fragment;
    }

    public RouteplannerFragment getRouteplannerFragment() {
        // The map is tried first; otherwise the fragment manager is scanned and the first route
        // planner fragment found is cached under the same key for later calls.
        if (fragments.containsKey(routeplannerFragment)) {
            return (RouteplannerFragment) fragments.get(routeplannerFragment);
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof RouteplannerFragment) {
                fragments.put(routeplannerFragment, fragment);
                return (RouteplannerFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // The base instantiateItem can return a fragment already held by the fragment manager
        // without calling getItem, so this records such fragments too; an existing entry for the
        // position is kept.
        if(!fragments.containsKey(position)){
            fragments.put(position, fragment);
        }

        return fragment;
    }

    /**
     * Only sets the flag; the first tab changes after the pager's data set is notified as changed,
     * which consults getItemPosition and getItemId.
     */
    public void changeFirstTab(boolean showMap) {
        this.showMap = showMap;
    }

    @Override
    public int getCount() {
        return fragmentTitles.size();
    }

    public Fragment getFirstFragment(){
        // Null until position 0 has been instantiated.
        return fragments.get(0);
    }

    public Fragment getFragment(int pos){
        return fragments.get(pos);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the first tab to be recreated when it no longer matches the map/list mode
        if ((object instanceof NearbyFragment && showMap) || (object instanceof MapFragment && !showMap)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public long getItemId(int position) {
        // The map mode of the first tab gets its own id so the pager does not re-attach the list fragment.
        if (titlesIds.get(position) == R.string.departure_times && showMap) {
            // For example, with four tabs and departure times at position 0, map mode gets id 4
            // while list mode keeps id 0.
            return getCount() + position;
        }
        return position;
    }

    public int getItemPositionByTitleRes(int rId) {
        return titlesIds.indexOf(rId);
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return fragmentTitles.get(pos);
    }
}
