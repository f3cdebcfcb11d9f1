package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.view.Menu;
import android.view.View;
import android.view.MenuItem;

import androidx.preference.PreferenceManager;

import app.RoutePlannerApplication;
import app.info.InfoListFragment;
import app.model.ContentElement;
import app.order.ProductOption;
import app.order.ProductType;

import app.wizard.ActivationCodeFragment;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import app.wizard.PhoneNumberFragment;
import app.wizard.PrivacyPolicyFragment;
import app.wizard.SalesTermsFragment;
import app.wizard.WizardPageFragment;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.plugins.RxJavaPlugins;
import no.ralmelin.android.activity.DeleteProfileActivity;
import java.util.function.BooleanSupplier;
import no.ralmelin.android.activity.DataGrafikkActivity;
import no.ralmelin.android.activity.InitActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.MessageActivity;
import no.ralmelin.android.activity.PelraVanActivity;
import no.ralmelin.android.activity.ProfileActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.activity.TravelCardActivity;
import no.ralmelin.android.information.InformationActivity;
import no.ralmelin.android.privacypolicy.PrivacyPolicyActivity;
import no.ralmelin.android.rti.StopMonitoringActivity;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StandInData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6 (first-run wizard and profile registration) as a new user meets it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class WizardProfileTest extends BackendTest {
    @org.junit.BeforeClass
    public static void siriNamed() {
        // The configuration names its SIRI service (the drawer's realtime screen builds its client from it); the
        // application loads it as it starts, before a test's first line.
        server.putUrl("siri", "http://127.0.0.1:8083");
    }

    @Test
    public void newUserRegistersThroughWizardAndReachesStartScreen() throws Exception {
        InitActivity init = startWizard();
        WizardPageFragment[] pages = init.pagerAdapter.fragments;
        assertTrue("the policy the backend serves adds the privacy page", pages[1] instanceof PrivacyPolicyFragment);

        accept(init, 0); // sales terms
        accept(init, 1); // privacy policy
        PhoneNumberFragment phone = (PhoneNumberFragment) pages[2];
        phone.phoneInput.setText("+47 991 23 456");
        next(init);
        waitUntil("the activation page", () -> init.pager.getCurrentItem() == 3);

        List<String> sms = server.profiles().smsTo("+4799123456");
        assertEquals(1, sms.size());
        // The phone hands the SMS to the app as the SMS Retriever does; the page fills in the code.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.get(0)));
        ActivationCodeFragment activation = (ActivationCodeFragment) pages[3];
        waitUntil("the code from the SMS", init.nextButton::isEnabled);
        next(init);
        waitUntil("the e-mail page", () -> init.pager.getCurrentItem() == 4);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(init);
        assertTrue(prefs.contains("ProfileId"));
        assertEquals("99123456", prefs.getString("Phone", null));

        EditText email = pages[4].getView().findViewById(R.id.fwea_email);
        email.setText("per@example.org");
        next(init);
        waitUntil("the payment page", () -> init.pager.getCurrentItem() == 5);
        assertEquals("per@example.org", prefs.getString(init.getString(R.string.pref_email_email), null));

        next(init);
        Intent start = shadowOf(init).getNextStartedActivity();
        assertNotNull("the wizard did not finish", start);
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(DevMain.Launch.start(start) instanceof MainActivity);
    }

    @Test
    public void phoneNumberAndCodeMistakesKeepTheUserOnTheirPage() throws Exception {
        InitActivity init = startWizard();
        WizardPageFragment[] pages = init.pagerAdapter.fragments;
        accept(init, 0);
        accept(init, 1);
        PhoneNumberFragment phone = (PhoneNumberFragment) pages[2];
        assertFalse("Next with no number", init.nextButton.isEnabled());

        // Seven digits pass the phone pattern on the device, the backend refuses them.
        phone.phoneInput.setText("+47 991 23 45");
        next(init);
        waitUntil("the invalid-number dialog",
                () -> phone.getChildFragmentManager().findFragmentByTag("pnf_dialog_invalid_phone_number") != null);
        assertEquals(2, init.pager.getCurrentItem());

        phone.phoneInput.setText("+47 991 23 457");
        next(init);
        waitUntil("the activation page", () -> init.pager.getCurrentItem() == 3);
        String code = server.profiles().smsTo("+4799123457").get(0).replaceAll("\\D*(\\d{5}).*", "$1");
        ActivationCodeFragment activation = (ActivationCodeFragment) pages[3];
        activation.activationCodeInput.setText(String.format("%05d", (Integer.parseInt(code) + 1) % 100000));
        next(init);
        waitUntil("the wrong-code dialog",
                () -> activation.getChildFragmentManager().findFragmentByTag("acf_dialog_wrong_code") != null);
        assertEquals(3, init.pager.getCurrentItem());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(init).contains("ProfileId"));

        // The right code still activates the profile.
        activation.activationCodeInput.setText(code);
        next(init);
        waitUntil("the e-mail page", () -> init.pager.getCurrentItem() == 4);
    }

    @Test
    public void numberWithAProfileElsewhereIsRebound() throws Exception {
        InitActivity init = startWizard();
        WizardPageFragment[] pages = init.pagerAdapter.fragments;
        accept(init, 0);
        accept(init, 1);
        PhoneNumberFragment phone = (PhoneNumberFragment) pages[2];
        phone.phoneInput.setText("+4799000004");
        next(init);
        // The number has a profile on another phone: the user takes it over here.
        dialog(R.string.exception_profile_in_use).findViewById(android.R.id.button1).performClick();
        waitUntil("the activation page", () -> init.pager.getCurrentItem() == 3);
        List<String> sms = server.profiles().smsTo("+4799000004");
        ((ActivationCodeFragment) pages[3]).activationCodeInput.setText(sms.get(sms.size() - 1).replaceAll("\\D*(\\d{5}).*", "$1"));
        next(init);
        waitUntil("the e-mail page", () -> init.pager.getCurrentItem() == 4);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(init);
        assertEquals(5004, prefs.getInt("ProfileId", 0));
        StandInData.Profile rebound = server.data().profile(server.data().operator("lornerix"), "5004");
        assertEquals(rebound.password, prefs.getString("Password", null));
        assertEquals(rebound.username, prefs.getString("Username", null));
    }

    @Test
    public void cancellingTheWizardForgetsTheDatasetVersions() throws Exception {
        InitActivity init = startWizard();
        init.cancelButton.performClick();
        DevMain.Launch.step(100);
        dialog(R.string.wizard_cancel_confirm).findViewById(android.R.id.button1).performClick();
        DevMain.Launch.step(100);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(init);
        assertEquals("-1", prefs.getString("dataset_base_version", null));
        assertEquals("-1", prefs.getString("dataset_product_version", null));
        assertEquals("-1", prefs.getString("dataset_geo_version", null));
        assertTrue(init.isFinishing());
    }

    @Test
    public void drawerOpensTheScreenOfEachVisibleItem() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.prefs.edit().putInt("ProfileId", 5001).commit();
        app.settings.enabled = true;
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        MainActivity main = (MainActivity) DevMain.Launch.start(next);
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_travel_card, TravelCardActivity.class.getName());
        screens.put(R.id.nav_real_time, StopMonitoringActivity.class.getName()); // the configuration has stop monitoring
        screens.put(R.id.nav_travel_planner, PelraVanActivity.class.getName());
        screens.put(R.id.nav_datagrafikk_departures, DataGrafikkActivity.class.getName());
        screens.put(R.id.nav_datagrafikk_favorites, DataGrafikkActivity.class.getName());
        screens.put(R.id.nav_datagrafikk_travel_planner, DataGrafikkActivity.class.getName());
        screens.put(R.id.nav_messages, MessageActivity.class.getName());
        screens.put(R.id.nav_profile, ProfileActivity.class.getName());
        screens.put(R.id.nav_info, InformationActivity.class.getName());

        Menu menu = main.navigationView.getMenu();
        int opened = 0;
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            MenuItem item = menu.findItem(screen.getKey());
            if (!item.isVisible()) continue;
            assertTrue(menu.performIdentifierAction(screen.getKey(), 0));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(item.getTitle().toString(), screen.getValue(), intent.getComponent().getClassName());
            assertNotNull("not in the manifest: " + screen.getValue(), app.getPackageManager().resolveActivity(intent, 0));
            assertEquals(screen.getValue(), DevMain.Launch.start(intent).getClass().getName());
            opened++;
        }
        assertTrue(opened >= 5);
        // The item of the screen shown only closes the drawer (what the opened screens started, the realtime screen's
        // stop picker, aside).
        shadowOf(main).clearNextStartedActivities();
        assertTrue(menu.performIdentifierAction(R.id.nav_tickets, 0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newPrivacyPolicyAcceptedOnItsScreenIsRecordedAtTheBackend() throws Exception {
        server.profiles().publishPrivacyPolicy("lornerix");
        SplashActivity splash = startWithProfile();
        PrivacyPolicyActivity policy = openPrivacyPolicy(splash);
        // The app goes to the background and comes back: the screen loads the policy again.
        DevMain.Launch.SCREENS.get(DevMain.Launch.SCREENS.size() - 1).pause().stop().restart().resume();
        waitUntil("the policy loaded again", () -> policy.findViewById(R.id.fpp_progress).getVisibility() != View.VISIBLE);
        policy.findViewById(R.id.fpp_accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());

        shadowOf(splash).receiveResult(policy.getIntent(), Activity.RESULT_OK, null);
        StandInData.Operator pta = server.data().operator("lornerix");
        waitUntil("the acceptance at the backend",
                () -> server.data().profile(pta, "5001").privacyPolicyVersion == pta.privacyPolicyVersion);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void refusedPrivacyPolicyClosesTheApp() throws Exception {
        server.profiles().publishPrivacyPolicy("lornerix");
        SplashActivity splash = startWithProfile();
        PrivacyPolicyActivity policy = openPrivacyPolicy(splash);
        policy.findViewById(R.id.fpp_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(policy).getResultCode());

        shadowOf(splash).receiveResult(policy.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void informationPagesListTheBackendsPagesThePolicyAndAbout() throws Exception {
        InformationActivity info = (InformationActivity) DevMain.Launch.start(
                new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
        InfoListFragment list = (InfoListFragment) info.getSupportFragmentManager().findFragmentById(R.id.afn_fragment_container);
        waitUntil("the pages", () -> list.elementAdapter.getCount() == 4);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) titles.add(((ContentElement) list.elementAdapter.getItem(i)).getTitle());
        assertEquals(java.util.Arrays.asList("Refusjon", "Billettkontroll", info.getString(R.string.privacy_policy_title),
                info.getString(R.string.about_title)), titles);
    }

    @Test
    public void profileScreenDeletesTheProfileAndRestartsAtSplash() throws Exception {
        storeProfile(5003, "99000003", sha256("4799000003"), sha256("5003"));
        Activity profile = DevMain.Launch.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        profile.findViewById(R.id.profile_delete_button).performClick();
        Intent delete = shadowOf(profile).getNextStartedActivity();
        assertEquals(DeleteProfileActivity.class.getName(), delete.getComponent().getClassName());

        // The app restarts by ending its process after starting the splash: the exit is caught here.
        SecurityManager system = System.getSecurityManager();
        AtomicInteger exit = new AtomicInteger(-1);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit.set(status);
                throw new SecurityException("exit " + status);
            }
        });
        List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Activity screen = DevMain.Launch.start(delete);
            screen.findViewById(R.id.delete_profile_button).performClick();
            dialog(R.string.delete_profile_confirmationDialog_message).findViewById(android.R.id.button1).performClick();
            try {
                waitUntil("the restart", () -> exit.get() == 0);
            } catch (AssertionError e) {
                throw new AssertionError(errors + " " + server.requests(), e);
            }
            assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setSecurityManager(system);
            RxJavaPlugins.setErrorHandler(null);
        }
        assertNull(server.data().profile(server.data().operator("lornerix"), "5003"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(profile).contains("ProfileId"));
    }

    @Test
    public void failedDeletionOffersTheSupportNumberAndKeepsTheProfile() throws Exception {
        storeProfile(5001, "99000001", sha256("4799000001"), "not-the-password");
        Activity screen = DevMain.Launch.start(new Intent(RuntimeEnvironment.getApplication(), DeleteProfileActivity.class));
        screen.findViewById(R.id.delete_profile_button).performClick();
        dialog(R.string.delete_profile_confirmationDialog_message).findViewById(android.R.id.button1).performClick();
        dialog(R.string.delete_profile_errorDeletingProfileDialog_message).findViewById(android.R.id.button1).performClick();
        Intent[] dial = new Intent[1];
        waitUntil("the dialer", () -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && Intent.ACTION_DIAL.equals(next.getAction())) dial[0] = next;
            return dial[0] != null;
        });
        assertEquals("tel", dial[0].getData().getScheme());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).contains("ProfileId"));
        assertNotNull(server.data().profile(server.data().operator("lornerix"), "5001"));
    }

    /** The showing dialog with the given message. */
    static android.app.Dialog dialog(int message) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(message);
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitUntil(text, () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                View m = d.findViewById(android.R.id.message);
                if (d.isShowing() && m instanceof TextView && text.equals(((TextView) m).getText().toString())) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The stand-in's profile 5001 with its credentials, as the wizard would have stored it; the splash starts. */
    static SplashActivity startWithProfile() {
        storeProfile(5001, "99000001", "55ace8e9bee01661c089ceba92227326317a14051f49a2851346768a31d71c6e",
                "adb019dcde61d092941e0fec4e89b405130df238877e2611c330ae95a7266487");
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static void storeProfile(int id, String phone, String username, String password) {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.saveProfile(new ProductOption(id, "user@example.org", new ProductType("47", phone),
                username, password, true, true, "8"));
        app.settings.enabled = true;
    }

    /** The profile sync meets the not-accepted policy; the screen's dialog opens the policy screen, which shows it. */
    static PrivacyPolicyActivity openPrivacyPolicy(Activity screen) throws Exception {
        dialog(R.string.privacy_policy_accepted_required_new_message).findViewById(android.R.id.button1).performClick();
        DevMain.Launch.step(100);
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
            assertNotNull("no privacy policy screen", next);
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(PrivacyPolicyActivity.class.getName()));
        PrivacyPolicyActivity policy = (PrivacyPolicyActivity) DevMain.Launch.start(next);
        View error = policy.findViewById(R.id.fpp_error);
        waitUntil("the policy text", () -> policy.findViewById(R.id.fpp_progress).getVisibility() != View.VISIBLE);
        assertNotEquals(View.VISIBLE, error.getVisibility());
        return policy;
    }

    // ---- the user's steps ----

    /** Splash routes a new user to the wizard, which opens. */
    static InitActivity startWizard() throws Exception {
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        assertNotNull("the splash gate did not route", next);
        Activity first = DevMain.Launch.start(next);
        assertTrue(first instanceof InitActivity);
        return (InitActivity) first;
    }

    /** Waits for the page's text, ticks its agree box and goes on. */
    static void accept(InitActivity init, int page) throws Exception {
        waitUntil("page " + page, () -> init.pager.getCurrentItem() == page);
        CheckBox agree = init.pagerAdapter.fragments[page].getView().findViewById(R.id.fwt_checkBox_agree);
        waitUntil("the text of page " + page, agree::isEnabled);
        agree.performClick();
        next(init);
    }

    static void next(InitActivity init) throws Exception {
        assertTrue("Next is disabled", init.nextButton.isEnabled());
        init.nextButton.performClick();
        DevMain.Launch.step(100);
    }

    static void waitUntil(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            DevMain.Launch.step(250);
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }
}
