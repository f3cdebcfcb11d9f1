package no.lornerix.android;

import static no.lornerix.android.ShopTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import app.order.CreditCardPaymentMethod;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.purchase.ManualActivationActivity;
import no.ralmelin.android.purchase.PurchaseActivity;
import no.ralmelin.android.utils.TrustedTime;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.Orders;
import stubs.server.StandInData;

/** J9-J10: buying the checked-out order (CheckoutTest) with Vipps, invoice or a saved card, against the stand-in backend and billing. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends BackendTest {
    /** J9: the summary lists the group's payment methods; Buy opens the purchase (request 1). */
    @Test
    public void buyStartsThePurchaseOfThePickedPaymentMethod() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        Spinner methods = order.findViewById(R.id.fos_spinner_payment);
        await(() -> methods.getCount() == 3);
        String listed = "";
        for (int i = 0; i < 3; i++) listed += ShopTest.texts(methods.getAdapter().getView(i, null, methods));
        assertTrue(listed, listed.contains("Bankkort") && listed.contains("Faktura") && listed.contains("Vipps"));

        ShadowActivity.IntentForResult purchase = buy(order, "Vipps");
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals(1, purchase.requestCode);
    }

    /**
     * J10: the order is placed, Vipps opens; the customer pays there, and the ticket reaches the phone's ticket list.
     * The purchase screen is recreated (the phone turned) while Vipps is in front, and goes on from its saved state.
     */
    @Test
    public void vippsPaymentMarkedPaidStoresTheTicket() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        Orders.Order placed = paidInVipps(order, buy(order, "Vipps"), true);
        // The ticket holds the whole order (an adult and a child), paid with Vipps.
        try (android.database.Cursor c = order.getContentResolver().query(Uri.parse("content://no.lornerix.android.provider/QRTable"),
                new String[]{"priceAmount", "paymentMethodId"}, "travelDocumentId=?", new String[]{placed.travelDocumentId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(placed.price, c.getLong(0));
            assertEquals(24, c.getInt(1));
        }
    }

    /** J10: the shop's period ticket (ShopTest) paid with Vipps: ordered on periodicTicketOrders, its ticket runs 30 days from the day picked. */
    @Test
    public void vippsPaidPeriodTicketRunsFromItsStartDay() throws Exception {
        DateTime began = DateTime.now();
        LocalDate start = began.toLocalDate().plusDays(2);
        Activity order = DevMain.Launch.start(ShopTest.periodCheckout(start));
        Orders.Order placed = paidInVipps(order, buy(order, "Vipps"), false);
        assertTrue(server.requests().toString(), server.requests().toString().contains("/periodicTicketOrders"));
        try (android.database.Cursor c = order.getContentResolver().query(Uri.parse("content://no.lornerix.android.provider/QRTable"),
                new String[]{"validFrom", "validTo"}, "travelDocumentId=?", new String[]{placed.travelDocumentId}, null)) {
            assertTrue(c.moveToFirst());
            DateTime from = TrustedTime.ISO_FORMAT.parseDateTime(c.getString(0));
            assertEquals(2, Days.daysBetween(began, from).getDays()); // the day picked, at the time of day it was picked
            assertEquals(30, Days.daysBetween(from, TrustedTime.ISO_FORMAT.parseDateTime(c.getString(1))).getDays());
        }
    }

    /** J10: a ticket for manual activation: the paid Vipps order comes back as an order, stored to be activated later (its screen recreated while Vipps is in front, as above). */
    @Test
    public void manualActivationPurchaseStoresTheOrder() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        ((Spinner) order.findViewById(R.id.fos_manual_activation_spinner)).setSelection(0);
        ShadowActivity.IntentForResult buy = buy(order, "Vipps");
        assertEquals(ManualActivationActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals("action_init_purchase", buy.intent.getAction());
        assertEquals(2, buy.requestCode);
        Orders.Order placed = paidInVipps(order, buy, true);
        assertTrue(stored(order, placed.travelDocumentId));
    }

    /** J10: an invoice order runs in the order screen (InvoicePaymentHandler); its ticket comes once the invoice is paid. */
    @Test
    public void invoicePaidStoresTheTicket() throws Exception {
        paidInTheOrderScreen(CheckoutTest.checkout(), "Faktura");
    }

    /** J10: an invoice never paid: the pickup answers 402 until the retries run out; the order screen says the ticket comes later. */
    @Test
    public void unpaidInvoiceEndsInTicketDelayedDialog() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        confirm(order, "Faktura");
        dismiss(order, R.string.ticket_sms_delay_message);
        assertTrue(order.isFinishing());
        assertTrue(!stored(order, server.orders().latest().travelDocumentId));
    }

    /** J10: a card saved in the settings pays in the order screen (CreditCardPaymentHandler); the ticket comes once the charge is paid. */
    @Test
    public void savedCardPaidStoresTheTicket() throws Exception {
        Intent checkout = CheckoutTest.checkout();
        SettingsCardsTest.registerCard("4925 0000 0000 0004");
        paidInTheOrderScreen(checkout, "VISA ************0004");
        assertTrue(server.requests().toString(), server.requests().toString().contains("/payments -> 200"));
    }

    /** J10: a saved card the server no longer knows (PAYMENT_REGISTRATION_NOT_FOUND): the phone drops it and says so. */
    @Test
    public void savedCardUnknownToTheServerIsRemoved() throws Exception {
        Intent checkout = CheckoutTest.checkout();
        ContentValues card = new ContentValues();
        card.put("pta", "lornerix");
        card.put("name", "VISA ************0009");
        card.put("registrationId", "gone");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider"), card);
        Activity order = DevMain.Launch.start(checkout);
        confirm(order, "VISA ************0009");
        dismiss(order, R.string.exception_card_registration_not_found);
        await(order::isFinishing);
        try (android.database.Cursor c = order.getContentResolver().query(CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** J10: the billing never took the Vipps payment: the capture is refused, the payment-failed dialog ends the purchase, no ticket. */
    @Test
    public void unpaidVippsPaymentEndsInPaymentFailed() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        Activity purchase = DevMain.Launch.start(buy(order, "Vipps").intent);
        shadowOf(purchase).receiveResult(started(purchase), Activity.RESULT_OK, vippsAnswer());
        dismiss(order, R.string.status_payment_failed_description);
        await(purchase::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertTrue(!stored(order, server.orders().latest().travelDocumentId));
    }

    /** J10: an order the backend no longer sells (INVALID_ORDER), and from a profile it locked or that moved to another phone (403, then the profile's status). */
    @Test
    public void refusedOrdersShowTheirDialogs() throws Exception {
        Activity order = DevMain.Launch.start(CheckoutTest.checkout());
        Intent buy = buy(order, "Vipps").intent;
        StandInData.ProductGroup group = server.data().productGroup(server.data().operator("lornerix"), 101);
        StandInData.Profile profile = server.data().profile(server.data().operator("lornerix"), "5001");
        String password = profile.password;
        try {
            group.paymentMethods.remove(Integer.valueOf(24));
            Activity purchase = DevMain.Launch.start(buy);
            dismiss(order, R.string.dialog_no_longer_sellable);
            await(purchase::isFinishing);
            group.paymentMethods.add(24);

            profile.status = "LOCKED";
            purchase = DevMain.Launch.start(buy);
            dismiss(order, R.string.exception_profile_disabled_or_locked);
            await(purchase::isFinishing);
            profile.status = "ACTIVE";

            // The profile was claimed on another phone: its password there is not this phone's; Yes starts over.
            profile.password = "claimed-elsewhere";
            purchase = DevMain.Launch.start(buy);
            dismiss(order, R.string.exception_profile_in_use);
            await(purchase::isFinishing);
            assertEquals(SplashActivity.class.getName(), started(purchase).getComponent().getClassName());
        } finally {
            if (!group.paymentMethods.contains(24)) group.paymentMethods.add(24);
            profile.status = "ACTIVE";
            profile.password = password;
        }
    }

    /** Vipps installed on the phone, the payment method picked in the summary, Buy: the purchase screen it starts. */
    static ShadowActivity.IntentForResult buy(Activity order, String method) throws Exception {
        PackageInfo vipps = new PackageInfo();
        vipps.packageName = "no.dnb.vipps";
        vipps.versionName = "1.4.0";
        shadowOf(order.getPackageManager()).installPackage(vipps);
        Spinner methods = order.findViewById(R.id.fos_spinner_payment);
        await(() -> methods.getCount() == 3);
        for (int i = 0; i < methods.getCount(); i++) {
            if (ShopTest.texts(methods.getAdapter().getView(i, null, methods)).contains(method)) methods.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
        while (shadowOf(order).getNextStartedActivityForResult() != null) {
            // the screens started before (the checkout itself)
        }
        order.findViewById(R.id.fos_button_confirm).performClick();
        await(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        shadowOf(order).getNextStartedActivity();
        return shadowOf(order).getNextStartedActivityForResult();
    }

    /** Picks the payment method in the summary and presses Buy: a method that runs in the order screen itself. */
    static void confirm(Activity order, String method) throws Exception {
        Spinner methods = order.findViewById(R.id.fos_spinner_payment);
        await(() -> methods.getCount() == 3);
        for (int i = 0; i < 3; i++) if (ShopTest.texts(methods.getAdapter().getView(i, null, methods)).contains(method)) methods.setSelection(i);
        ShadowLooper.idleMainLooper();
        server.clearRequests();
        order.findViewById(R.id.fos_button_confirm).performClick();
    }

    /** Buys the checked-out order with the method in the order screen, pays it once its pickup answers 402: the ticket is stored. */
    static void paidInTheOrderScreen(Intent checkout, String method) throws Exception {
        Activity order = DevMain.Launch.start(checkout);
        confirm(order, method);
        await(() -> server.requests().toString().contains("qrTicket") && server.requests().toString().contains("402"));
        Orders.Order placed = server.orders().latest();
        server.orders().markPaid(placed.orderId);
        await(order::isFinishing);
        assertEquals(2, shadowOf(order).getResultCode());
        assertTrue(stored(order, placed.travelDocumentId));
    }

    /**
     * The screen Buy started opens Vipps, where the customer pays (the test marks the order paid); the screen ends with
     * RESULT_OK, and the order screen, handed its result, with 2. The paid order. Turned: the screen is recreated while
     * Vipps is in front.
     */
    static Orders.Order paidInVipps(Activity order, ShadowActivity.IntentForResult buy, boolean turned) throws Exception {
        Activity purchase = DevMain.Launch.start(buy.intent);
        Intent vipps = started(purchase);
        assertEquals("no.dnb.vipps", vipps.getPackage());
        if (turned) {
            purchase = DevMain.Launch.SCREENS.get(DevMain.Launch.SCREENS.size() - 1).recreate().get();
            ShadowLooper.idleMainLooper();
        }
        Orders.Order placed = server.orders().latest();
        server.orders().markPaid(placed.orderId);
        shadowOf(purchase).receiveResult(vipps, Activity.RESULT_OK, vippsAnswer());
        await(purchase::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        shadowOf(order).receiveResult(buy.intent, Activity.RESULT_OK, shadowOf(purchase).getResultIntent());
        await(order::isFinishing);
        assertEquals(2, shadowOf(order).getResultCode());
        return placed;
    }

    static Intent started(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Vipps app's answer when the customer confirmed the payment there. */
    static Intent vippsAnswer() {
        return new Intent().setData(Uri.parse("vipps://result?status=100&transactionId=VT-1&data=confirmed&orderID=V-1"));
    }

    /** Waits for the dialog that says the message (its longest literal part), and presses its button. */
    static void dismiss(Activity activity, int message) throws Exception {
        String text = "";
        for (String part : activity.getString(message).split("%(\\d\\$)?s")) if (part.length() > text.length()) text = part;
        String shown = text;
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShopTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean stored(Activity activity, String travelDocumentId) {
        try (android.database.Cursor c = activity.getContentResolver().query(Uri.parse("content://no.lornerix.android.provider/QRTable"),
                null, "travelDocumentId=?", new String[]{travelDocumentId}, null)) {
            return c.getCount() == 1;
        }
    }
}
