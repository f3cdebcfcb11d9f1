package no.lornerix.android;

import static no.lornerix.android.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9-J10: buying the checked-out order, against the stand-in backend and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends BackendTest {
    @Test
    public void probe() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        Spinner spinner = order.findViewById(R.id.fos_spinner_payment);
        for (int i = 0; i < 8; i++) DevMain.Launch.step(250);
        System.out.println("PROBE spinner " + spinner.getCount());
        for (int i = 0; i < spinner.getCount(); i++) System.out.println("PROBE  " + ShopTest.texts(spinner.getAdapter().getView(i, null, spinner)));
        server.clearRequests();
        for (int i = 0; i < spinner.getCount(); i++) if (ShopTest.texts(spinner.getAdapter().getView(i, null, spinner)).contains("Vipps")) spinner.setSelection(i);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.content.pm.PackageInfo vipps = new android.content.pm.PackageInfo();
        vipps.packageName = "no.dnb.vipps";
        vipps.versionName = "1.4.0";
        shadowOf(order.getPackageManager()).installPackage(vipps);
        order.findViewById(R.id.fos_button_confirm).performClick();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            DevMain.Launch.step(250);
            next = shadowOf(order).getNextStartedActivity();
        }
        System.out.println("PROBE started " + next);
        Activity purchase = DevMain.Launch.start(next);
        for (int i = 0; i < 20; i++) {
            DevMain.Launch.step(250);
            Intent n = shadowOf(purchase).getNextStartedActivity();
            if (n != null) System.out.println("PROBE purchase started " + n);
        }
        System.out.println("PROBE ptexts " + ShopTest.texts(purchase.getWindow().getDecorView()) + " finishing " + purchase.isFinishing());
        System.out.println("PROBE requests " + server.requests());
        System.out.println("PROBE texts " + ShopTest.texts(order.getWindow().getDecorView()));
    }
}
