package no.lornerix.android;

import static no.lornerix.android.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.RoutePlannerApplication;
import no.ralmelin.android.activity.CreditCardActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.PayExActivity;
import no.ralmelin.android.activity.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
