package no.lornerix.android;

import static no.lornerix.android.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.RoutePlannerApplication;
import app.client.android.ui.pinch.SettingsDialogFragment;
import com.wellaza.pinch.core.api.PinchPublicApi;
import no.ralmelin.android.activity.CreditCardActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.PayExActivity;
import no.ralmelin.android.activity.SettingsActivity;
import no.ralmelin.android.wellaza.preference.PinchSettingsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import startup.StartupScreen;

/** J11 saved cards and card registration, J20 settings: from the drawer's settings item, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCardsTest extends BackendTest {

    @Test
    public void cardRegisteredOnTheProvidersPageIsListedAndDeleted() throws Exception {
        CreditCardActivity cards = registerCard("4925 0000 0000 0004");
        assertTrue(server.cards().cardsOf("5001").contains("VISA ************0004"));

        deleteFirstCard(cards);
        ListView list = cards.findViewById(R.id.listView_cc);
        await(() -> list.getCount() == 0);
        assertFalse(server.cards().cardsOf("5001").contains("VISA ************0004"));
    }

    @Test
    public void cardWhoseVerificationIsNotReversedStaysWithTheProvidersMessage() throws Exception {
        CreditCardActivity cards = registerCard("5226600156995650");
        deleteFirstCard(cards);
        String title = cards.getString(R.string.status_delete_cc_failed, ((RoutePlannerApplication) cards.getApplication()).pilotStore.getDisplayName());
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(1, ((ListView) cards.findViewById(R.id.listView_cc)).getCount());
        assertTrue(server.cards().cardsOf("5001").contains("MASTERCARD ************5650"));
    }

    @Test
    public void settingsChosenOnTheSettingsScreenAreWhatTheProgramReads() throws Exception {
        SettingsActivity settings = openSettings();
        RoutePlannerApplication app = (RoutePlannerApplication) settings.getApplication();
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        ListPreference paymentMethod = preferences.findPreference(settings.getString(R.string.pref_payment_method));
        await(() -> paymentMethod.getEntries() != null && paymentMethod.getEntries().length > 0);
        assertTrue(paymentMethod.isEnabled());

        ListPreference startScreen = preferences.findPreference(settings.getString(R.string.pref_startup_selection));
        assertTrue(java.util.Arrays.asList(startScreen.getEntryValues()).contains(StartupScreen.TICKETS.key));
        startScreen.setValue(StartupScreen.TICKETS.key);
        assertEquals(StartupScreen.TICKETS, app.settings.getStartupSelection());

        EditTextPreference email = preferences.findPreference(settings.getString(R.string.pref_email_email));
        CheckBoxPreference receipt = preferences.findPreference(settings.getString(R.string.pref_email_bool));
        email.setText("ny.adresse@example.org");
        receipt.setChecked(true);
        assertEquals("ny.adresse@example.org", app.settings.getProfile().name);
        assertTrue(app.settings.getProfile().active);
        // Without an address no receipt can be sent: the receipt box goes off with it.
        email.setText("");
        assertFalse(receipt.isChecked());
        assertFalse(app.settings.getProfile().active);
    }

    @Test
    public void analyticsConsentIsStoredOnlyWithTheLocationPermission() throws Exception {
        // A phone creates the SDK's init provider when the process starts; Robolectric only when asked.
        org.robolectric.Robolectric.setupContentProvider(com.wellaza.pinch.core.api.PinchInitProvider.class, "no.lornerix.android.pinchinitprovider");
        SettingsActivity settings = openSettings();
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        preferences.findPreference("settings_pinch").performClick();
        ShadowLooper.idleMainLooper();
        PinchSettingsFragment pinch = (PinchSettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        CheckBoxPreference location = pinch.findPreference(settings.getString(R.string.pref_pinch_location));
        assertFalse(pinch.findPreference(settings.getString(R.string.pref_pinch_surveysCategory)).isVisible());

        // Refused for good (no rationale): the dialog sends the user to the system settings; no consent.
        location.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) pinch.getChildFragmentManager().findFragmentByTag(SettingsDialogFragment.TAG);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertFalse(location.isChecked());
        assertTrue(PinchPublicApi.INSTANCE.getGrantedConsents().isEmpty());
        // A cancelled request (no results) grants nothing either.
        location.performClick();
        ShadowLooper.idleMainLooper();
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        assertFalse(location.isChecked());
        assertTrue(PinchPublicApi.INSTANCE.getGrantedConsents().isEmpty());

        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(location.isChecked());
        CheckBoxPreference surveys = pinch.findPreference(settings.getString(R.string.pref_pinch_surveys));
        assertTrue(pinch.findPreference(settings.getString(R.string.pref_pinch_surveysCategory)).isVisible());
        surveys.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(surveys.isChecked());
        assertEquals(java.util.Arrays.asList(1, 2), PinchPublicApi.INSTANCE.getGrantedConsents());
    }

    /** Settings from the drawer, the saved cards from there, then the provider's page through PayExActivity. */
    static CreditCardActivity registerCard(String number) throws Exception {
        SettingsActivity settings = openSettings();
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        preferences.findPreference("settings_credit_cards").performClick();
        CreditCardActivity cards = (CreditCardActivity) DevMain.Launch.start(shadowOf(settings).getNextStartedActivity());
        cards.findViewById(R.id.button_add_cc).performClick();
        Intent add = shadowOf(cards).getNextStartedActivity();
        PayExActivity payex = (PayExActivity) DevMain.Launch.start(add);
        WebView web = payex.findViewById(R.id.payex_webView);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The user enters the card on the provider's page, which sends the browser on to the app's complete URL.
        HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("cardNumber=" + java.net.URLEncoder.encode(number, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post.getHeaderField("Location"));
        await(payex::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payex).getResultCode());
        shadowOf(cards).receiveResult(add, Activity.RESULT_OK, shadowOf(payex).getResultIntent());
        ListView list = cards.findViewById(R.id.listView_cc);
        await(() -> list.getCount() == 1);
        return cards;
    }

    static SettingsActivity openSettings() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = (MainActivity) DevMain.Launch.start(new Intent(app, MainActivity.class).setAction("action_startup"));
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(settings, 0));
        return (SettingsActivity) DevMain.Launch.start(settings);
    }

    /** Selects the first card, chooses delete in the action mode and confirms. */
    static void deleteFirstCard(CreditCardActivity cards) {
        ListView list = cards.findViewById(R.id.listView_cc);
        shadowOf(list).performItemClick(0);
        cards.actionModeCallback.onActionItemClicked(cards.actionMode, cards.actionMode.getMenu().findItem(R.id.action_delete_cc));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
