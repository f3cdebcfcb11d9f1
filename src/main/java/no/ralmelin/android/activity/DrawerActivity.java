/*
 * Base for screens with the navigation drawer: it builds the toolbar, drawer toggle and navigation
 * menu in onStart, then shows or hides menu entries from the mobile configuration, first the
 * default and then each profile passed to handleProfile. Back presses go through the open drawer,
 * then visible fragments, then the fragment back stack. onResume counts unread push messages for
 * the menu badge and, on startup launches, may open the drawer once. startRouteActivity picks the
 * first screen from the saved startup setting.
 */
package no.ralmelin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;


import app.callbacks.NavMessagesBadgeCallback;
import app.callbacks.NavigationListener;

import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.Lists;

import io.reactivex.Flowable;
import io.reactivex.Single;

import startup.StartupScreen;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import app.database.AppSettings;

import no.priteria.routeplanner.common.listener.DGOnBackPressedListener;
import no.ralmelin.android.database.FaraDatabase;
import no.ralmelin.android.rti.StopMonitoringActivity;
import no.ralmelin.android.service.DownloadIntentService;
import no.lornerix.android.R;


import app.payment2.BackPressHandler;

import io.reactivex.functions.Function;

import app.sales.ConfigManager;

import app.push.PushMessage;
import app.push.PushMessageDao;

import config.MobileConfiguration;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DrawerActivity extends TicketTransferBaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(DrawerActivity.class);

    // true if we have seen the open drawer at startup
    public boolean menuOpenOnStartup = false;

    /**
     * Assigned in onStart, so these are null until the activity has started.
     */
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;

    public NavigationView navigationView;

    /**
     * Injected, and read in onResume to query unread push messages.
     */
    @Inject
    public FaraDatabase database;

    /**
     * Maps the startup setting to an activity and extras, e.g. DG_FAVORITES starts
     * DataGrafikkActivity with extra_fragment 3, and SIRI_REALTIME starts StopMonitoringActivity
     * only when the configuration enables stop monitoring. The default branch covers every other
     * value.
     */
    public static void startRouteActivity(Activity sourceActivity, AppSettings settings, ConfigManager configManager) {
        StartupScreen page = settings.getStartupSelection();
        Class<?> mainClass;
        Bundle bundle = new Bundle();
        switch (page) {
            case TICKETS -> {
                mainClass = MainActivity.class;
                bundle.putInt("EXTRA_POSITION", 1);
            }
            case RESROBOT_TRAVEL_PLANNER -> mainClass = PelraVanActivity.class;
            case SIRI_REALTIME ->
                    mainClass = configManager.requireConfiguration().isStopMonitoring() ? StopMonitoringActivity.class : RealTimeActivity.class;
            case DG_DEPARTURES -> {
                mainClass = DataGrafikkActivity.class;
                bundle.putInt("extra_fragment", 1);
            }
            case DG_FAVORITES -> {
                mainClass = DataGrafikkActivity.class;
                bundle.putInt("extra_fragment", 3);
            }
            case DG_TRAVEL_PLANNER -> {
                mainClass = DataGrafikkActivity.class;
                bundle.putInt("extra_fragment", 4);
            }
            default -> {
                mainClass = MainActivity.class;
                bundle.putInt("EXTRA_POSITION", 0);
            }
        }
        // The startup action is what onResume checks before it may open the drawer; the flags
        // clear the current task so the chosen screen becomes its root.
        Intent intent = new Intent(sourceActivity, mainClass)
                .setAction("action_startup")
                .putExtras(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sourceActivity.startActivity(intent);
        sourceActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Sends the same action string that TicketTransferBaseActivity's receiver answers by
        // calling showTransferDialog.
        DownloadIntentService.sendPendingIntent2(sourceActivity, "no.ralmelin.android.CHECK_TICKET_TO_TRANSFER");
    }

    @Override
    public void handleProfile(MobileConfiguration profile) {
        super.handleProfile(profile);
        // Replaces the default-config menu set up in onStart with the loaded profile's rules.
        updateMenuVisibility(navigationView.getMenu(), profile);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isOpen()) {
            drawerLayout.close();
        } else {
            // Visible fragments get the first chance to handle back, topmost first
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Null entries and hidden fragments are dropped, e.g. [A visible, null, B hidden, C
            // visible] becomes [A, C], then reversed to [C, A] so the most recently added fragment
            // is asked first.
            fragments = fragments == null || fragments.isEmpty() ? Collections.emptyList() : fragments.stream().filter(Objects::nonNull).filter(Fragment::isVisible).toList();
            fragments = Lists.reverse(fragments);
            // The first handler that returns true consumes the press; one returning false lets the
            // next fragment try.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BackPressHandler backPressHandler) {
                    if (backPressHandler.onBackPressed()) {
                        return;
                    }
                } else if (fragment instanceof DGOnBackPressedListener onBackPressedListener) {
                    if (onBackPressedListener.onBackPressed()) {
                        return;
                    }
                }
            }
            // With nothing to pop the drawer opens, and super.onBackPressed is never called, so
            // back does not finish the activity from here.
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                if (!drawerLayout.isOpen()) {
                    drawerLayout.open();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle gets the item first; home only reaches the explicit open below when the
        // toggle did not consume it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            drawerLayout.open();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        // onStart runs before this, so drawerToggle is already set when syncState runs.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only called when saved state exists; restoring the flag stops a recreated screen from
        // reopening the drawer on a startup intent.
        menuOpenOnStartup = savedInstanceState.getBoolean("state_menu_open_on_startup");
    }

    @Override
    public void onResume() {
        super.onResume();

        PushMessageDao dao = database.pushMessageDao();
        NavigationView view = navigationView;
        Flowable<List<PushMessage>> unreadMessages = dao.getUnreadMessages();
        // Only the first emission of the unread list is used, and firstOrError signals an error if
        // the source completes without one.
        Single<List<PushMessage>> wrapper = unreadMessages.firstOrError();
        Function<List<PushMessage>, Integer> helper = List::size;
        // The query runs on the io scheduler and the count is delivered on the main thread, where
        // the callback touches the navigation view.
        Single<Integer> task = wrapper.map(helper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        NavMessagesBadgeCallback badgeCallback = new NavMessagesBadgeCallback(view);
        task.subscribe(badgeCallback);
        // Kept in disposables together with the activity's other subscriptions.
        disposables.add(badgeCallback);

        // Re-checks this screen's entry on every resume, after another screen may have checked a
        // different one.
        navigationView.getMenu().findItem(getNavigationItemId()).setChecked(true);

        if ("action_startup".equals(getIntent().getAction())) {
            SharedPreferences preferences = settings.preferences;
            Resources res = settings.application.getResources();
            String key = res.getString(R.string.pref_startup_menu_open);
            boolean defaultValue = res.getBoolean(R.bool.pref_startup_menu_open);
            // Stores the resource default when the key is missing, so later reads see a stored
            // value.
            if (!preferences.contains(key)) {
                preferences.edit().putBoolean(key, defaultValue).apply();
            }
            boolean shouldOpen = preferences.getBoolean(key, defaultValue);
            // Opens at most once per activity instance, since the flag is set here and carried
            // across recreation by the saved state.
            if (shouldOpen && !menuOpenOnStartup) {
                drawerLayout.open();
                menuOpenOnStartup = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is in the bundle the framework saves.
        outState.putBoolean("state_menu_open_on_startup", menuOpenOnStartup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A toolbar set earlier is kept; one is looked up only when none is set, and the action
        // bar is only set when the layout has one.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerLayout = drawer;

        // The toggle links the action bar home button and drawer open/close strings to this drawer
        // layout.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        drawerToggle = toggle;
        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(new NavigationListener(this));

        // Null makes updateMenuVisibility use ConfigManager.defaultConfig until handleProfile
        // supplies a loaded profile.
        updateMenuVisibility(navigationView.getMenu(), null);
        // getNavigationItemId must name an item of this menu, because findItem's result is used
        // directly.
        navigationView.getMenu().findItem(getNavigationItemId()).setChecked(true);
    }

    /**
     * Each entry follows one profile property: travel card on NFC availability, real time on
     * customisation, travel planner on a ResRobot configuration, the datagrafikk group (shown and
     * enabled together) on product info, and messages on remote messages.
     */
    public final void updateMenuVisibility(Menu menu, MobileConfiguration profile) {
        if (profile == null) {
            updateMenuVisibility(menu, ConfigManager.defaultConfig);
        } else {
            menu.findItem(R.id.nav_travel_card).setVisible(profileEvents.isNfcAvailable(profile));
            menu.findItem(R.id.nav_real_time).setVisible(ConfigManager.hasCustomisation(profile));
            menu.findItem(R.id.nav_travel_planner).setVisible(profile.getResRobotConfiguration() != null);
            menu.setGroupVisible(R.id.nav_group_datagrafikk, profile.getProductInfo() != null);
            menu.setGroupEnabled(R.id.nav_group_datagrafikk, profile.getProductInfo() != null);
            menu.findItem(R.id.nav_messages).setVisible(profile.hasRemoteMessages());
        }
    }

    /**
     * Does nothing before onStart creates the toggle; otherwise the drawer indicator and the
     * drawer lock mode change together.
     */
    public final void setNavigationDrawerEnabled(boolean enabled) {
        ActionBarDrawerToggle toggle = drawerToggle;
        if (toggle != null) {
            toggle.setDrawerIndicatorEnabled(enabled);
            if (enabled) {
                drawerLayout.setDrawerLockMode(0);
            } else {
                drawerLayout.setDrawerLockMode(1);
            }
        }
    }

    /**
     * Subclasses return the navigation menu item id for their own screen, which is checked on
     * start and on resume.
     */
    public abstract int getNavigationItemId();


    /**
     * Gives empty bodies for three drawer callbacks so subclasses only need to write
     * onDrawerClosed.
     */
    public abstract static class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }
    }
}
