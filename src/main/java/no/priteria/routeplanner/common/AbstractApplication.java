/*
 * Application base that supplies default feature flags for ApplicationFeatures and does startup
 * wiring. attachBaseContext installs the base-context setup after the superclass attach. onCreate
 * then initializes dependency injection, DataManager and CommonInfo in that order, and connects or
 * disconnects Firebase according to the notifications privacy policy. Most flags return false or
 * null, so subclasses override the ones they turn on, and enablePilot follows getPilotConfig.
 * onConfigurationChanged sends an update request to every favourite-stop widget.
 */
package no.priteria.routeplanner.common;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import startup.BaseContextSetup;

import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.pilot.model.PilotConfig;
import no.priteria.routeplanner.common.provider.FavouriteStopWidget;
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper;
import no.priteria.routeplanner.common.service.PrivacyPolicyType;
import no.priteria.routeplanner.common.util.FirebaseHelper;

/**
 * Base application for common features.
 */
public abstract class AbstractApplication extends Application implements ApplicationFeatures {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super, so the base context is already attached when
        // BaseContextSetup.install receives this application.
        BaseContextSetup.install(this);
    }

    @Override
    public boolean isAppBeingPhasedOut() {
        return false;
    }

    @Override
    public boolean showTicketLink() {
        return false;
    }

    @Override
    public String ticketLink() {
        return null;
    }

    @Override
    public boolean checkValidTicketPurchase() {
        return false;
    }

    @Override
    public boolean showGlobalNotifications() {
        return true;
    }

    @Override
    public boolean enableFirebaseAnalytics() {
        return false;
    }

    @Override
    public boolean enableDepartureDetails() {
        return false;
    }

    @Override
    public boolean infoTab() {
        return false;
    }

    @Override
    public boolean enableAdvancedSearch() {
        return false;
    }

    @Override
    public boolean enableBusInMap() {
        return false;
    }

    @Override
    public boolean enablePilot() {
        // Pilot support follows the config: a subclass that returns a non-null PilotConfig turns
        // it on without overriding this method.
        return this.getPilotConfig() != null;
    }

    @Override
    public PilotConfig getPilotConfig() {
        return null;
    }

    @Override
    public Class getMainActivity() {
        return Activity.class;
    }

    @Override
    public String customLanguage() {
        return null;
    }

    @Override
    public boolean usePrivacyPolicy() {
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration configObj) {
        super.onConfigurationChanged(configObj);
        // The explicit broadcast targets FavouriteStopWidget and carries the ids of all its placed
        // widgets, so each of them gets an update request after a configuration change such as a
        // locale or orientation switch.
        final Intent localIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                this, FavouriteStopWidget.class);
        final AppWidgetManager appWigetObj = AppWidgetManager.getInstance(this);
        final int[] arrayObj = appWigetObj.getAppWidgetIds(new ComponentName(this,
                FavouriteStopWidget.class));
        localIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, arrayObj);
        sendBroadcast(localIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Dependency injection is set up first, and DataManager and CommonInfo come next.
        // AbstractCompatActivity reads CommonInfo.getInstance in its constructor, so CommonInfo
        // must be initialized here before any activity exists.
        DependencyInjection.INSTANCE.init(this);
        DataManager.init(this);
        CommonInfo.init(this);

        final PrivacyPolicyHelper privacyObj = PrivacyPolicyHelper.Companion.getInstance();
        final boolean isAccepted = privacyObj.isAccepted(PrivacyPolicyType.NOTIFICATIONS);
        // Firebase is disconnected unless the notifications policy is accepted, and this choice is
        // applied again on every process start.
        if (!isAccepted){
            FirebaseHelper.INSTANCE.disconnectFirebase(this);
        }else {
            FirebaseHelper.INSTANCE.connectFirebase(this);
        }
        
    }
}
