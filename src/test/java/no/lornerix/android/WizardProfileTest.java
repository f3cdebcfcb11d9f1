package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import app.wizard.ActivationCodeFragment;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import app.wizard.PhoneNumberFragment;
import app.wizard.PrivacyPolicyFragment;
import app.wizard.SalesTermsFragment;
import app.wizard.WizardPageFragment;
import java.util.List;
import java.util.function.BooleanSupplier;
import no.ralmelin.android.activity.InitActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6 (first-run wizard and profile registration) as a new user meets it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class WizardProfileTest extends BackendTest {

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

    // ---- the user's steps ----

    /** Splash routes a new user to the wizard, which opens. */
    static InitActivity startWizard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = DevMain.Launch.runGate(splash, 60);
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
