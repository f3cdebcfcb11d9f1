package no.lornerix.android;

import static no.lornerix.android.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.RoutePlannerApplication;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.OrderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J9-J11: checkout of the shop's order, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends BackendTest {
    @Test
    public void summaryShowsThePricedOrderWithVat() throws Exception {
        Activity order = DevMain.Launch.start(checkout());
        TextView price = order.findViewById(R.id.fos_textView_price);
        assertTrue(price.getText().toString(), price.getText().toString().contains("105.00"));
        assertTrue(((TextView) order.findViewById(R.id.fos_textView_mva)).getText().toString().contains(order.getString(R.string.qrticket_price_vat)));
    }

    /** The shop's way into checkout (ShopTest): zones 1-3, one adult and one child single ticket, Buy. */
    static Intent checkout() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        Activity main = DevMain.Launch.start(new Intent(app, MainActivity.class).setAction("action_startup"));
        main.findViewById(R.id.fph_class_single).performClick();
        Intent define = shadowOf(main).getNextStartedActivity();
        Activity definition = DevMain.Launch.start(define);
        ShopTest.pickZone(definition, R.id.fst_dynamic_from_button, "Nordvik sentrum");
        ShopTest.pickZone(definition, R.id.fst_dynamic_to_button, "Breivika");
        ShopTest.chooseGroup(definition, "Enkeltbillett");
        shadowOf(main).receiveResult(define, Activity.RESULT_OK, shadowOf(definition).getResultIntent());
        await(() -> main.findViewById(R.id.fpc_list) != null && ((ListView) main.findViewById(R.id.fpc_list)).getCount() == 2);
        ListView products = main.findViewById(R.id.fpc_list);
        for (int i = 0; i < 2; i++) {
            products.getAdapter().getView(i, null, products).findViewById(R.id.vp_button_increment).performClick();
        }
        ShadowLooper.idleMainLooper();
        Intent checkout = ShopTest.buy(main);
        assertEquals(OrderActivity.class.getName(), checkout.getComponent().getClassName());
        return checkout;
    }
}
