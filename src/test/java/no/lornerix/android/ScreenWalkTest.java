package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.wizard.PhoneNumberFragment;
import app.wizard.WizardPageFragment;
import java.util.List;
import java.util.concurrent.TimeUnit;
import no.ralmelin.android.activity.DataGrafikkActivity;
import no.ralmelin.android.activity.InitActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.ProductDefinitionActivity;
import no.ralmelin.android.gui.view.ProgressButtonView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** A new user's way in on a phone of 360 x 740 dp, each step a touch on the control that shows for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class})
public class ScreenWalkTest extends BackendTest {
    @Test
    public void newUserReachesTheShopTicketsAndDrawerScreensByTouch() throws Exception {
        InitActivity init = WizardProfileTest.startWizard();
        WizardPageFragment[] pages = init.pagerAdapter.fragments;
        for (int page = 0; page < 2; page++) { // sales terms, privacy policy
            View agree = pages[page].getView().findViewById(R.id.fwt_checkBox_agree);
            WizardProfileTest.waitUntil("the text of page " + page, agree::isEnabled);
            tap(agree);
            tap(init.nextButton);
        }
        PhoneNumberFragment phone = (PhoneNumberFragment) pages[2];
        tap(phone.phoneInput);
        phone.phoneInput.setText("+47 991 23 458");
        tap(init.nextButton);
        WizardProfileTest.waitUntil("the activation page", () -> init.pager.getCurrentItem() == 3);
        List<String> sms = server.profiles().smsTo("+4799123458");
        ((app.wizard.ActivationCodeFragment) pages[3]).activationCodeInput.setText(sms.get(0).replaceAll("\\D*(\\d{5}).*", "$1"));
        WizardProfileTest.waitUntil("the code", init.nextButton::isEnabled);
        tap(init.nextButton);
        WizardProfileTest.waitUntil("the e-mail page", () -> init.pager.getCurrentItem() == 4);
        tap(init.nextButton);
        WizardProfileTest.waitUntil("the payment page", () -> init.pager.getCurrentItem() == 5);
        tap(init.nextButton);
        MainActivity main = (MainActivity) DevMain.Launch.start(shadowOf(init).getNextStartedActivity());

        // The shop tab: Buy shows its word; a product class opens the ticket screen.
        shows(((ProgressButtonView) main.findViewById(R.id.fb_buy)).clickableButton);
        tap(main.findViewById(R.id.fph_class_period));
        assertEquals(ProductDefinitionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The tickets tab, then the drawer's favourites, which tell that there are none yet.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1));
        assertEquals(1, main.viewPager.getCurrentItem());
        shows(main.findViewById(android.R.id.empty));
        tap(child(main.findViewById(R.id.toolbar), ImageButton.class));
        tap(withText(main.navigationView, main.getString(R.string.item_datagrafikk_favorites)));
        Intent favourites = shadowOf(main).getNextStartedActivity();
        assertEquals(DataGrafikkActivity.class.getName(), favourites.getComponent().getClassName());
        Activity screen = DevMain.Launch.start(favourites);
        shows(screen.findViewById(R.id.empty_view));
    }

    /** Fails unless the view has a size, lies on the window and, as text, has words. */
    static void shows(View v) {
        placed(v);
        if (v instanceof TextView) assertTrue(name(v) + " has no words", ((TextView) v).getText().toString().trim().length() > 0);
    }

    /** A finger on the middle of the view: fails unless the view shows and the touch reaches it. */
    static void tap(View v) throws Exception {
        placed(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + 10, TimeUnit.MILLISECONDS);
        assertTrue("the touch does not reach " + name(v), v.isPressed());
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        DevMain.Launch.step(100);
        // The screen draws its frames, which run what scrolls (a pager turning its page).
        for (int frame = 0; frame < 2; frame++) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            ShadowLooper.idleMainLooper();
        }
    }

    static void placed(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        assertTrue(name(v) + " is 0 px", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name(v) + " lies off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
    }

    static String name(View v) {
        return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
    }

    /** The first child of that class. */
    static View child(ViewGroup group, Class<? extends View> type) {
        for (int i = 0; i < group.getChildCount(); i++) if (type.isInstance(group.getChildAt(i))) return group.getChildAt(i);
        throw new AssertionError("no " + type.getSimpleName() + " in " + group);
    }

    /** The clickable view that shows the text. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.isClickable()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
