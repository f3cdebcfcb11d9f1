/*
 * Base activity for shared toolbar, menu and lifecycle behaviour. The constructor applies a custom
 * locale from the application features. onCreate fetches the global notifications from
 * DataManager, and onCreateOptionsMenu and onResume depend on that. The ticket menu item opens the
 * ticket app, or its store page when the app is not installed. onResume also logs the screen when
 * analytics is enabled.
 */
package no.priteria.routeplanner.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.data.GlobalNotifications;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.GlobalMessageUtil;

/**
 * The base activity class.
 * Responsible for supporting ActionBar and the global message notification button.
 *
 */
public abstract class AbstractCompatActivity extends AppCompatActivity {

    /**
     * This is null until onCreate assigns it, so onCreateOptionsMenu and onResume rely on onCreate
     * having run first.
     */
    GlobalNotifications globalNotifications;

    public AbstractCompatActivity() {
        // applyOverrideConfiguration only works before the activity's resources are first used, so
        // the locale is applied in the constructor.
        final ApplicationFeatures feat = CommonInfo.getInstance().getApplicationFeatures();
        if (feat.customLanguage() != null) {
            final String lang = feat.customLanguage();
            final Configuration localConfig = new Configuration();
            // The Locale is built from the language code alone; "nb", for example, gives a locale
            // with no country.
            final Locale loca = new Locale(lang);
            localConfig.setLocale(loca);
            applyOverrideConfiguration(localConfig);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalNotifications = DataManager.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        GlobalMessageUtil.createGlobalMessageButton(globalNotifications, menu, inflater, this);
        // The ticket menu is added only when ticketLink is non-null. The application default is
        // null, so it shows only when a subclass supplies a link.
        if (CommonInfo.getInstance().getApplicationFeatures().ticketLink() != null) {
            inflater.inflate(R.menu.ticket_app, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_item_ticket_app) {
            final PackageManager manager = getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(getString(R.string.ticket_app_package));
            if (intent == null){
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getString(R.string.ticket_app_package)));
            }
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so global notifications are checked again each time the
        // screen comes back to the front.
        globalNotifications.checkUpdateGlobalNotifications();

        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics()) {
            AnalyticsUtil.logScreen(this);
        }
    }

    /**
     * Shows the given title in the support action bar, if there is one.
     */
    public void setPageTitle(final CharSequence pageTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(pageTitle);
        }
    }
    public void setupToolbar(final String title){
        // The layout must contain a view with id toolbar; it becomes the support action bar before
        // the title is set.
        final Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    public String getScreenName() {
        // Returns an empty name unless a subclass overrides it.
        return "";
    }
}
