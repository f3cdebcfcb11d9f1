package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.RoutePlannerApplication;
import app.ticket.TravelCardProductView;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.Map;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.MessageActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.activity.TravelCardActivity;
import no.ralmelin.android.database.FaraDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.card.DesfireCard;
import stubs.card.ShadowCardIsoDep;

/** J16 (NFC travel card) and J17 (push messages and inbox), from the program's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardAndPushTest extends BackendTest {
    static final String CONFIG_KEY = "no.lornerix.android";

    RoutePlannerApplication app;

    @Before
    public void signedInUser() {
        // The message database is a process-wide instance; each test is a new install.
        FaraDatabase.instance = null;
        app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.prefs.edit().putInt("ProfileId", 5001)
                .putString("Username", "55ace8e9bee01661c089ceba92227326317a14051f49a2851346768a31d71c6e")
                .putString("Password", "adb019dcde61d092941e0fec4e89b405130df238877e2611c330ae95a7266487").commit();
        app.settings.enabled = true;
    }


    Activity startToMainScreen() throws Exception {
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        assertNotNull("the splash gate did not route", next);
        return DevMain.Launch.start(next);
    }

    static Map<String, String> message(String text) {
        return Map.of("m", text, "e", Long.toString(System.currentTimeMillis() + 3_600_000L));
    }

    static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void deliveredMessageIsNotifiedStoredCountedAndOpened() throws Exception {
        Activity main = startToMainScreen();
        // The program registers its push token with the backend once the configuration has push on.
        for (int i = 0; i < 40 && server.pushToken("5001") == null; i++) DevMain.Launch.step(500);
        assertNotNull("no push registration reached the backend", server.pushToken("5001"));

        assertNotNull(FirebaseMessagingService.deliver(app, "sales", message("Linje 12 er innstilt i dag")));
        for (int i = 0; i < 20 && shadowOf(notifications()).getAllNotifications().isEmpty(); i++) DevMain.Launch.step(500);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Linje 12 er innstilt i dag", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MessageActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The drawer counts the unread message when the main screen comes back.
        Activity again = DevMain.Launch.start(main.getIntent());
        NavigationView nav = again.findViewById(R.id.nav_view);
        for (int i = 0; i < 10 && !nav.getMenu().findItem(R.id.nav_messages).getTitle().toString().contains("1"); i++) {
            DevMain.Launch.step(200);
        }
        assertEquals("Meldinger    1  ", nav.getMenu().findItem(R.id.nav_messages).getTitle().toString());

        // The drawer's Messages item opens the inbox, which lists the message; a tap opens it.
        nav.getMenu().performIdentifierAction(R.id.nav_messages, 0);
        Intent inbox = shadowOf(again).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), inbox.getComponent().getClassName());
        Activity messages = DevMain.Launch.start(inbox);
        ListView list = messages.findViewById(R.id.fml_list);
        for (int i = 0; i < 10 && list.getCount() == 0; i++) DevMain.Launch.step(200);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        DevMain.Launch.step(200);
        assertEquals("Linje 12 er innstilt i dag", ((TextView) messages.findViewById(R.id.amd_text)).getText().toString());
        for (int i = 0; i < 10 && !FaraDatabase.getInstance(app).pushMessageDao().getUnreadMessages().blockingFirst().isEmpty(); i++) {
            DevMain.Launch.step(200);
        }
        assertTrue("the opened message is still unread",
                FaraDatabase.getInstance(app).pushMessageDao().getUnreadMessages().blockingFirst().isEmpty());
    }

    @Test
    public void messageWhilePushIsDisabledIsNeitherShownNorStored() throws Exception {
        // The operator has switched push off in the configuration this run of the program loads.
        app.pilotStore.loadConfiguration().blockingGet();
        server.data().configuration(CONFIG_KEY).body.addProperty("pushEnabled", false);
        try {
            // As at a later start of the program: neither the loaded configuration nor the HTTP cache holds the old one.
            app.pilotStore.cachedConfig = null;
            app.component.httpCache().evictAll();
            assertNotNull(FirebaseMessagingService.deliver(app, "sales", message("Linje 12 er innstilt i dag")));
            for (int i = 0; i < 6; i++) DevMain.Launch.step(500);
            assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
            assertTrue(FaraDatabase.getInstance(app).pushMessageDao().getAllMessages().blockingFirst().isEmpty());
        } finally {
            server.data().configuration(CONFIG_KEY).body.addProperty("pushEnabled", true);
        }
    }

    // ---- J16: the travel card ----

    /** The travel-card application (SelectApplication's 3 bytes 78 5F 01, least significant first). */
    static final int CARD_APPLICATION = 0x015F78;

    /** A card as the operator writes it (see stubs/server/data/travelcards.json): card file and product records. */
    static DesfireCard card(String number, long[]... products) {
        ByteBuffer file = ByteBuffer.allocate(16).put(number.getBytes(StandardCharsets.US_ASCII)).putInt(31);
        ByteBuffer records = ByteBuffer.allocate(16 * products.length);
        for (long[] p : products) {
            records.putShort((short) p[0]).putInt((int) p[1]).put((byte) p[2]).putInt((int) p[3]).putInt((int) p[4]).put((byte) 0);
        }
        return new DesfireCard(new byte[]{4, 0x12, 0x34, 0x56, 0x78, 0x11, 0x22})
                .file(CARD_APPLICATION, 1, file.array()).file(CARD_APPLICATION, 2, records.array());
    }

    /** The user opens the travel card from the drawer and holds the card to the phone; returns the screen after the read. */
    TravelCardActivity readCard(DesfireCard card) throws Exception {
        // A phone with NFC, switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Activity main = startToMainScreen();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_travel_card).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_travel_card, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TravelCardActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<TravelCardActivity> screen = Robolectric.buildActivity(TravelCardActivity.class, open).setup();
        // The system hands the discovered tag to the screen's foreground dispatch.
        android.app.PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(app)).getIntent();
        assertNotNull("the screen does not take NFC tags", dispatch);
        ShadowCardIsoDep.card = card;
        AlertDialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
        Tag tag = Tag.createMockTag(card.uid, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        screen.newIntent(new Intent(shadowOf(dispatch).getSavedIntent()).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, card.uid));
        for (int i = 0; i < 20 && !screen.get().cardRead && ShadowAlertDialog.getLatestAlertDialog() == shownBefore; i++) {
            DevMain.Launch.step(500);
        }
        return screen.get();
    }

    static List<TravelCardProductView> products(View v, List<TravelCardProductView> into) {
        if (v instanceof TravelCardProductView) into.add((TravelCardProductView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) products(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    @Test
    public void heldCardIsReadThroughTheServerAndShowsItsProductsAndValidity() throws Exception {
        long now = System.currentTimeMillis() / 1000, day = 86_400;
        TravelCardActivity screen = readCard(card("3000123456",
                new long[]{1401, 70001, 0, now - 5 * day, now + 25 * day},
                new long[]{1402, 70002, 0, now - 20 * day, now - 13 * day},
                new long[]{1701, 70003, 0, 25_000, 0}));
        assertTrue("the card was not read", screen.cardRead);
        assertEquals("3000123456", ((TextView) screen.findViewById(R.id.vt_cardid)).getText().toString());
        List<TravelCardProductView> shown = products(screen.container, new ArrayList<>());
        assertEquals(3, shown.size());
        // The purse with its balance; the running period product as active, the ended one as expired.
        assertTrue(shown.stream().anyMatch(p -> p.balanceText.getText().toString().contains("250")));
        TravelCardProductView running = shown.stream().filter(p -> p.titleText.getText().toString().equals("30-dagersbillett Voksen")).findFirst().get();
        assertEquals(ContextCompat.getColor(app, R.color.text_active), running.titleText.getCurrentTextColor());
        assertEquals("Sentrum - Fjordbyen", running.geographyText.getText().toString());
        TravelCardProductView ended = shown.stream().filter(p -> p.titleText.getText().toString().equals("7-dagersbillett Voksen")).findFirst().get();
        assertEquals(ContextCompat.getColor(app, R.color.text_expired), ended.titleText.getCurrentTextColor());
    }

    @Test
    public void cardTheServerRefusesShowsAnErrorAndNoContent() throws Exception {
        // A card the operator has not issued.
        TravelCardActivity screen = readCard(card("3000999999", new long[]{1401, 70009, 0, 0, 0}));
        assertTrue(server.requests().contains("POST /api/v1.0/desfireTravelCardContent/ -> 404"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.exception_connection_to), shadowOf(dialog).getMessage().toString());
        assertTrue(!screen.cardRead && products(screen.container, new ArrayList<>()).isEmpty());
    }
}
