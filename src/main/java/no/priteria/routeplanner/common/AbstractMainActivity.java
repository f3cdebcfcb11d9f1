/*
 * Hosts the app's main screen as a tabbed pager and routes system events to the page fragment that
 * should get them. The set of tabs is built at creation from feature flags. onCreate builds the
 * tab title list, hands it to the pager adapter, links the tab strip and restores the selected
 * tab, then handles any notification extra or deep link in the launch intent. Back presses,
 * activity results, search requests, new intents and map touch updates go to a fragment chosen by
 * the current page, the first page, the routeplanner page or a search origin registered
 * beforehand. Page changes retitle the toolbar and refresh the newly shown fragment.
 */
package no.priteria.routeplanner.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import no.priteria.routeplanner.common.activity.NearbyNavigation;
import no.priteria.routeplanner.common.adapter.PagerAdapter;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.FavouritesFragment;
import no.priteria.routeplanner.common.fragment.InfoFragment;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.common.listener.DGOnBackPressedListener;
import no.priteria.routeplanner.common.outphasing.PhasingOutHelper;
import no.priteria.routeplanner.common.pilot.DeepLinkHandler;
import no.priteria.routeplanner.common.pilot.presentation.notification.NotificationActivity;
import no.priteria.routeplanner.common.pilot.presentation.notifications.NotificationsFragment;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.view.CustomViewPager;
import no.priteria.routeplanner.common.view.TouchableWrapper;

public abstract class AbstractMainActivity extends AbstractMainActivityKotlin implements NearbyNavigation,
        TouchableWrapper.UpdateMapAfterUserInteraction, ViewPager.OnPageChangeListener {
    public static final int LOG_LEVEL = 3;

    private static final String TAG = "Activity";
    // PACKAGE_NAME is not yet initialised here, so these keys start with "null"
    public static final String BUNDLE_USER_IS_USING_THE_ROUTEPLANNER = AbstractMainActivity.PACKAGE_NAME + ".routeplanner";
    public static final String BUNDLE_USER_IS_PICKING_DEPATURE_STOP = AbstractMainActivity.PACKAGE_NAME + ".routeplanner_depature";
    public static final String BUNDLE_ROUTEPLANNER_STOP_TYPE = AbstractMainActivity.PACKAGE_NAME + ".routeplanner_stop_type";
    private static final String PACKAGE_NAME = AbstractMainActivity.class.getPackage().getName();
    public static final String INTENT_ACTION_SEARCH_SUGGESTION_SELECTED = "no.priteria.routeplanner.intent.action.SEARCH_SUGGESTION_SELECTED";
    /**
     * Static and set by every constructor call, so it holds the concrete subclass of the last
     * instance made and stays null until one is created.
     */
    private static Class<? extends AbstractMainActivity> mainClass = null;


    private PagerAdapter adapter;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Fragment that last registered through setSearchOrigin; onNewIntent forwards intents that are
     * not notification clicks to it if it is a map, nearby or routeplanner fragment.
     */
    private Fragment searchOrigin = null;
    private boolean locationServiceWarningShown = false;

    public AbstractMainActivity() {
        mainClass = this.getClass();
    }

    public static Class<? extends AbstractMainActivity> getMainClass() {
        return mainClass;
    }

    /**
     * Asks the adapter to swap the fragment in the first slot; notifyDataSetChanged then makes the
     * pager query its pages again so the swap shows.
     */
    private void changeFirstTab(boolean showMap) {
        adapter.changeFirstTab(showMap);
        adapter.notifyDataSetChanged();
    }

    /**
     * When using google analytics we need to show a notification that the user is being tracked
     */
    private void showAnalyticsNotification() {
        String notificationText = this.getString(R.string.app_name) + " bruker Google Analytics.\nLes mer";
        SpannableStringBuilder builder = new SpannableStringBuilder(notificationText);
        // The span covers the last seven characters, which is exactly the trailing "Les mer" after
        // the line break, so only that phrase opens the analytics info screen.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentUtil.getAnalyticsInfoIntent(AbstractMainActivity.this);
                startActivity(intent);
            }
        }, notificationText.length() - 7, notificationText.length(), 0);

        // Indefinite length keeps the bar up until the cancel action dismisses it.
        final Snackbar snackbar = Snackbar.make(viewPager, builder, Snackbar.LENGTH_INDEFINITE);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Without LinkMovementMethod the text view would not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        snackbar.setAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 belongs to the routeplanner fragment: its results go there only when data
        // is present, and neither case reaches super; every other code takes the default path.
        if (requestCode == 1) {
            if (data != null) {
                adapter.getRouteplannerFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the back button being pressed.
     * If the current fragment implements DGOnBackPressedListener, it gets to choose how to handle the back button.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = adapter.getFragment(viewPager.getCurrentItem());

        if (fragment instanceof DGOnBackPressedListener) {

            // The listener returns true when it consumed the press; false lets the default back
            // handling run.
            if (!((DGOnBackPressedListener) fragment).onBackPressed())
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which is where the fragment manager recreates fragments from
        // saved state, so it is already initialised when they come back.
        DataManager.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sherlockmain);
        setupToolbar(getString(R.string.stops));

        boolean showInfoTab = CommonInfo.getInstance().getApplicationFeatures().infoTab();
        boolean enablePilot = CommonInfo.getInstance().getApplicationFeatures().enablePilot();
        // Disabled features add null placeholders so the tab order is fixed in one list literal;
        // the ArrayList copy is needed because Arrays.asList does not support removal. Example:
        // pilot off and info tab on gives departure times, favourites, info, routeplanner.
        List<Integer> tabTitleResIds = new ArrayList<Integer>(Arrays.asList(
                R.string.departure_times,
                enablePilot ? R.string.notifications : null,
                R.string.favourites,
                showInfoTab ? R.string.info : null,
                R.string.routeplanner
        ));

        // Drops the placeholders; this must happen before the loop below, whose unboxing to int
        // would throw on a null.
        for (Iterator<Integer> iter = tabTitleResIds.iterator(); iter.hasNext(); ) {
            if (iter.next() == null)
                iter.remove();
        }

        List<String> tabTitles = new ArrayList<>();
        for (int stringResId : tabTitleResIds) {
            tabTitles.add(getString(stringResId));
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // More than three tabs switch to scrollable mode; in the example above four tabs scroll,
        // while with both features off the three remaining tabs are laid out fixed.
        if (tabTitleResIds.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        viewPager = (CustomViewPager) findViewById(R.id.pager);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The adapter gets both the display titles and their resource ids, so a position can later
        // be found by resource id even though the tab set varies.
        adapter = new PagerAdapter(fragmentManager, tabTitles, tabTitleResIds);

        viewPager.setAdapter(adapter);
        // Removes any listener still attached to the pager before adding this activity, so
        // onPageSelected is registered once.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
        // Keeps every page alive off screen: with five tabs the limit is four. Because pages are
        // not torn down on swipe, onPageSelected refreshes them by hand.
        viewPager.setOffscreenPageLimit(tabTitleResIds.size() - 1);

        tabLayout.setupWithViewPager(viewPager);  // Retrieve tabs from ViewPager

        // Both keys are written by onSaveInstanceState; "IsRestarted" is always saved as true, so
        // the warning flag reads true after any restore, and the saved index reselects the page
        // the user left.
        if (savedInstanceState != null) {
            locationServiceWarningShown = savedInstanceState.getBoolean("IsRestarted");
            viewPager.setCurrentItem(savedInstanceState.getInt("currentTabPos"));
        }

        // The helper is told whether this is a fresh start or a recreation from saved state.
        PhasingOutHelper.INSTANCE.handle(this, savedInstanceState != null);
        // Notification extras and deep links are checked only after the pager and adapter exist,
        // since both select the notifications tab.
        handleNotificationClick(getIntent());
        handleDeepLink(getIntent());
    }

    private void handleDeepLink(Intent intent) {
        // Only with the pilot feature on; when a topic name is read, the notifications tab is
        // found by its title resource, because its position depends on which tabs exist, and the
        // handler takes over.
        if (CommonInfo.getInstance().getApplicationFeatures().enablePilot()) {
            DeepLinkHandler handler = DeepLinkHandler.INSTANCE;
            String topicName = handler.readTopicName(intent, true);
            if (topicName != null) {
                viewPager.setCurrentItem(adapter.getItemPositionByTitleRes(R.string.notifications));
                handler.handleDeepLinkTopic(this, topicName);
            }
        }
    }

    /**
     * Returns true only when the pilot feature is on and the intent carries a notification id; it
     * then selects the notifications tab and opens that notification's screen.
     */
    private boolean handleNotificationClick(Intent intent) {
        if (CommonInfo.getInstance().getApplicationFeatures().enablePilot()) {
            String clickedId = intent.getStringExtra("NOTIFICATION_KEY");
            if (clickedId != null) {
                // The extra is removed from the activity's own intent, so a later check of that
                // intent finds no id.
                getIntent().removeExtra("NOTIFICATION_KEY");
                viewPager.setCurrentItem(adapter.getItemPositionByTitleRes(R.string.notifications));
                startActivity(NotificationActivity.Companion.getIntent(AbstractMainActivity.this, clickedId, true));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A handled notification click consumes the intent; otherwise it goes to the registered
        // search origin, matched by type, and a null origin or any other type ignores it.
        // super.onNewIntent runs in every case.
        if (!handleNotificationClick(intent)) {
            if (searchOrigin instanceof MapFragment) {
                ((MapFragment) searchOrigin).onNewIntent(intent);
            } else if (searchOrigin instanceof NearbyFragment) {
                ((NearbyFragment) searchOrigin).onNewIntent(intent);
            } else if (searchOrigin instanceof RouteplannerFragment) {
                ((RouteplannerFragment) searchOrigin).onNewIntent(intent);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Retitles the toolbar for the newly shown page. Nearby and routeplanner pages get
        // onResume called directly because off-screen pages stay alive and are not resumed again
        // on swipe. A map fragment in the first slot matches no branch, so the title is left as it
        // was.
        Fragment fragment = adapter.getFragment(position);

        if (fragment instanceof InfoFragment) {
            setPageTitle(getString(R.string.info));
            ((InfoFragment) fragment).showInfoPage();
        } else if (fragment instanceof FavouritesFragment) {
            setPageTitle(getString(R.string.favourites));
            ((FavouritesFragment) fragment).showFavourites();
        } else if (fragment instanceof NearbyFragment) {
            setPageTitle(getString(R.string.stops));
            fragment.onResume();
        } else if (fragment instanceof RouteplannerFragment) {
            setPageTitle(getString(R.string.routeplanner));
            fragment.onResume();
        } else if (fragment instanceof NotificationsFragment) {
            setPageTitle(getString(R.string.notifications));
        }

        // Runs on every page change, so a fragment that turned swiping off has it restored once
        // another page is selected.
        setSwipeEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible favourites page is reloaded here; other pages rely on their own lifecycle
        // or on onPageSelected.
        Fragment fragment = adapter.getFragment(viewPager.getCurrentItem());

        if (fragment instanceof FavouritesFragment) {
            ((FavouritesFragment) fragment).showFavourites();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("IsRestarted", true);
        // The tab strip's selection is saved, and onCreate hands it back to the pager.
        outState.putInt("currentTabPos", tabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        // Forwarded to the routeplanner fragment whichever tab is showing, then the default search
        // handling runs.
        adapter.getRouteplannerFragment().onSearchRequested();
        return super.onSearchRequested();
    }

    @Override
    public void onUpdateMapAfterUserInteraction() {
        // Only the first slot is checked, and only when it currently holds the map fragment, as
        // set by showMap.
        Fragment fragment = adapter.getFirstFragment();
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).setCustomMapLocation();
        }
    }

    /**
     * Switches the first tab to the map fragment.
     */
    @Override
    public void showMap() {
        changeFirstTab(true);
        // Rebuilds the options menu for the fragment now in the first slot.
        invalidateOptionsMenu();
    }

    /**
     * Switches the first tab to the nearby fragment.
     */
    @Override
    public void showNearby() {
        changeFirstTab(false);
        invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @param searchOrigin the searchOrigin to set
     */
    public void setSearchOrigin(Fragment searchOrigin) {
        this.searchOrigin = searchOrigin;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        // Passes straight to the pager; onPageSelected turns swiping back on after every page
        // change.
        viewPager.setSwipeEnabled(swipeEnabled);
    }


}
