package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.RoutePlannerApplication;
import app.calendar.PtaRepository;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.Map;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.MessageActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.database.FaraDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16 (NFC travel card) and J17 (push messages and inbox), from the program's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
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

    @After
    public void processEnds() {
        // A later test is a new run of the program: the sandbox's statics keep neither this run's operator (with its
        // ETag) nor a dataset load still pending.
        PtaRepository.instance = null;
        no.ralmelin.android.dataset.DatasetIntentService.pendingActions.clear();
    }

    Activity startToMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = DevMain.Launch.runGate(splash, 60);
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
}
