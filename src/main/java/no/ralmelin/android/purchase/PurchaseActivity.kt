/*
 * Runs a multi-step purchase flow, driven by events on a shared bus, and returns the outcome to
 * the calling activity. The order arrives in the launch intent, and a first PaymentFragment is
 * added with the prepare action. Each bus event then records a result in a field and replaces the
 * container fragment with the next step: a TicketOrder leads to initialize, an InvoiceEvent to
 * capture, an ErrorEvent to the QR code screen, and a CardResultEvent to PlaceOrderFragment. A
 * TicketGraphics event finishes with RESULT_OK and the collected data, and a cancel event finishes
 * with RESULT_CANCELED.
 */
package no.ralmelin.android.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ValueHelper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import bundles.BundleBuilder
import bus.DefaultEventBus
import app.pinch.BaseFragment as CancelEvent
import cards.RegisteredCard
import com.squareup.otto.Bus as EventBus
import com.squareup.otto.Subscribe
import args.ArgumentKey
import keyvalue.ArgumentPair
import app.model.Identifiable
import app.model.PaymentMethod
import app.model.ProductCode
import app.model.ProductMedium
import app.model.TicketGraphics
import app.model.TicketOrder
import no.ralmelin.android.support.bundle.Fragment
import no.lornerix.android.R
import app.order.ui.OrderRequestData
import app.order.ui.PlaceOrderFragment
import app.order.ui.QrCodeFragment
import app.order.CreditCardPaymentMethod

class PurchaseActivity : AppCompatActivity() {

    /**
     * Read from the launch intent on every onCreate, so it is not written to the saved state; a
     * handler that runs before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var order: OrderRequestData
    /**
     * Resolved in onCreate from the order's payment method type id; stays null when the lookup
     * finds no match, and that null is still passed on to each PaymentFragment.
     */
    @JvmField
    var paymentMethod: PaymentMethod? = null

    /**
     * Built in onCreate only when the order pays by CreditCardPaymentMethod, later replaced by the
     * card from a CardResultEvent, and kept across recreation through the saved state.
     */
    @JvmField
    var registeredCard: RegisteredCard? = null

    /**
     * Set only by onInitialize; the prepare and capture handlers dereference it with !!, so a
     * TicketOrder must reach this activity (or be restored) before either of those events.
     */
    @JvmField
    var salesOrder: TicketOrder? = null
    /**
     * Holds the message of an ErrorEvent or the orderId of an InvoiceEvent, whichever arrived
     * last, and is returned in the result bundle.
     */
    @JvmField
    var paymentId: String? = null
    @JvmField
    var ticket: TicketGraphics? = null

    /**
     * One shared bus instance; this activity receives events only between register and unregister.
     */
    @JvmField
    val eventBus: EventBus = DefaultEventBus.instance
    /**
     * Guards unregister so it runs at most once per registration, because both onSaveInstanceState
     * and onStop may try it.
     */
    @JvmField
    var busRegistered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_activity)

        // The layout may lack a toolbar, and then no support action bar is set.
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        // Without an order the flow cannot start, so the activity ends at once.
        val argOrder = ValueHelper.getFromIntent(intent, argOrderKey) as OrderRequestData?
        if (argOrder != null) {
            this.order = argOrder
        } else {
            // Ensure default result cancelled
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        val purchaseDetails = order.purchaseDetails
        val paymentMethod = purchaseDetails.paymentMethod
        // A sketch: a CreditCardPaymentMethod with a name and a reference yields a RegisteredCard
        // built from those two values; any other method gives null.
        registeredCard = if (paymentMethod is CreditCardPaymentMethod) {
            RegisteredCard(paymentMethod.name, paymentMethod.reference)
        } else {
            null
        }

        // The payment method is looked up by the id of the order's payment method type; the cast
        // gives null when no entry matches.
        this.paymentMethod = Identifiable.Lookup.of(
            PaymentMethod::class.java,
            order.purchaseDetails.paymentMethod.type.id
        ) as PaymentMethod?

        if (savedInstanceState == null) {
            // Added only on a fresh start; after recreation the fragment manager restores
            // whichever step fragment was showing.
            val builder = Fragment.Builder(PaymentFragment::class.java)
            builder.add(ArgumentPair(PaymentFragment.ACTION_ARG, "action_prepare"))
            builder.add(ArgumentPair(PaymentFragment.USER_ID_ARG, order.productId))
            builder.add(ArgumentPair(PaymentFragment.USERNAME_ARG, order.productCode))
            builder.add(ArgumentPair(PaymentFragment.PASSWORD_ARG, order.productName))
            builder.add(ArgumentPair(PaymentFragment.PAYMENT_METHOD_ARG, this@PurchaseActivity.paymentMethod))
            builder.add(ArgumentPair(PaymentFragment.REGISTERED_CARD_ARG, registeredCard))
            val fragment = builder.build()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment, null)
            transaction.commit()
        }
    }

    /**
     * Restores only the fields that were collected from events; order and paymentMethod were
     * already rebuilt from the intent in onCreate.
     */
    override fun onRestoreInstanceState(state: Bundle) {
        super.onRestoreInstanceState(state)
        registeredCard = ValueHelper.getFromBundle(state, stateRegisteredCardKey) as RegisteredCard?

        salesOrder = ValueHelper.getFromBundle(state, stateSalesOrderKey) as TicketOrder?
        paymentId = ValueHelper.getFromBundle(state, statePaymentIdKey) as String?
        ticket = ValueHelper.getFromBundle(state, stateTicketKey) as TicketGraphics?
    }

    /**
     * Nullable fields are written as well, and a null stored here reads back as null in
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(stateRegisteredCardKey.name as String, registeredCard)

        outState.putSerializable(stateSalesOrderKey.name as String, salesOrder)
        outState.putSerializable(statePaymentIdKey.name as String, paymentId)
        outState.putSerializable(stateTicketKey.name as String, ticket)

        super.onSaveInstanceState(outState)

        // Stop receiving events once the state has been saved
        if (busRegistered) {
            eventBus.unregister(this)
            busRegistered = false
        }
    }

    /**
     * Registers before super.onStart, so events posted while the activity starts are delivered to
     * it.
     */
    override fun onStart() {
        eventBus.register(this)
        busRegistered = true
        super.onStart()
    }

    /**
     * Unregisters only if still registered, because onSaveInstanceState may already have done so.
     */
    override fun onStop() {
        if (busRegistered) {
            eventBus.unregister(this)
            busRegistered = false
        }
        super.onStop()
    }

    /**
     * The cancel event ends the flow with no result data.
     */
    @Subscribe
    fun onPaymentCancelled(value: CancelEvent.EmptyValue) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Shows the QR code step, passing it the product medium looked up from the order and the
     * pickup URL of the earlier sales order.
     */
    @Subscribe
    fun onPrepareRequested(value: PaymentFragment.ErrorEvent) {
        paymentId = value.message

        val bundle = Bundle()
        val productMedium = Identifiable.Lookup.of(
            ProductMedium::class.java,
            order.purchaseDetails.productMedium.id
        ) as ProductMedium?
        bundle.putSerializable(QrCodeFragment.productMediumArg.name as String, productMedium)
        bundle.putSerializable(QrCodeFragment.pickupUrlArg.name as String, salesOrder!!.pickupUrl)
        // The fragment is created by reflection, and both reflective failures are rethrown as
        // Fragment.InstantiationException with the class name in the message.
        val fragment: androidx.fragment.app.Fragment = try {
            QrCodeFragment::class.java.newInstance() as androidx.fragment.app.Fragment
        } catch (e: IllegalAccessException) {
            throw androidx.fragment.app.Fragment.InstantiationException("Unable to instantiate fragment for class ${QrCodeFragment::class.java.name}", e)
        } catch (e: InstantiationException) {
            throw androidx.fragment.app.Fragment.InstantiationException("Unable to instantiate fragment for class ${QrCodeFragment::class.java.name}", e)
        }
        // The fragment gets its own copy of the argument bundle.
        fragment.arguments = Bundle(bundle)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, null)
        transaction.commit()
    }

    /**
     * Shows a PaymentFragment with the capture action; it carries the sales order id plus the
     * payment id just stored from the event.
     */
    @Subscribe
    fun onCaptureRequested(value: PaymentFragment.InvoiceEvent) {
        paymentId = value.orderId

        val builder = Fragment.Builder(PaymentFragment::class.java)
        builder.add(ArgumentPair(PaymentFragment.ACTION_ARG, "action_capture"))
        builder.add(ArgumentPair(PaymentFragment.USER_ID_ARG, order.productId))
        builder.add(ArgumentPair(PaymentFragment.USERNAME_ARG, order.productCode))
        builder.add(ArgumentPair(PaymentFragment.PASSWORD_ARG, order.productName))
        builder.add(ArgumentPair(PaymentFragment.ORDER_ID_ARG, salesOrder!!.orderId))
        builder.add(ArgumentPair(PaymentFragment.PAYMENT_ID_ARG, paymentId))
        builder.add(ArgumentPair(PaymentFragment.PAYMENT_METHOD_ARG, paymentMethod))
        builder.add(ArgumentPair(PaymentFragment.REGISTERED_CARD_ARG, registeredCard))
        val fragment = builder.build()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, null)
        transaction.commit()
    }

    /**
     * Keeps the sales order, then shows a PaymentFragment with the initialize action, which is
     * given that order's id, price amount and currency.
     */
    @Subscribe
    fun onInitialize(value: TicketOrder) {
        salesOrder = value
        val builder = Fragment.Builder(PaymentFragment::class.java)
        builder.add(ArgumentPair(PaymentFragment.ACTION_ARG, "action_initialize"))
        builder.add(ArgumentPair(PaymentFragment.USER_ID_ARG, order.productId))
        builder.add(ArgumentPair(PaymentFragment.USERNAME_ARG, order.productCode))
        builder.add(ArgumentPair(PaymentFragment.PASSWORD_ARG, order.productName))
        builder.add(ArgumentPair(PaymentFragment.ORDER_ID_ARG, value.orderId))
        builder.add(ArgumentPair(PaymentFragment.PRICE_AMOUNT_ARG, value.priceAmount))
        builder.add(ArgumentPair(PaymentFragment.PRICE_CURRENCY_ARG, value.currency))
        builder.add(ArgumentPair(PaymentFragment.PAYMENT_METHOD_ARG, paymentMethod))
        builder.add(ArgumentPair(PaymentFragment.REGISTERED_CARD_ARG, registeredCard))
        val fragment = builder.build()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, null)
        transaction.commit()
    }

    /**
     * Keeps the returned card, then shows PlaceOrderFragment with the product names and the order
     * in its request form.
     */
    @Subscribe
    fun onRegisterCardRequested(value: PaymentFragment.CardResultEvent) {
        registeredCard = value.cardData
        val builder = Fragment.Builder(PlaceOrderFragment::class.java)
        builder.add(ArgumentPair(PlaceOrderFragment.productNameArg, order.purchaseDetails.productNames))
        builder.add(ArgumentPair(PlaceOrderFragment.usernameArg, order.productCode))
        builder.add(ArgumentPair(PlaceOrderFragment.passwordArg, order.productName))
        builder.add(ArgumentPair(PlaceOrderFragment.orderArg, order.toOrderRequest()))
        val productCode = Identifiable.Lookup.of(
            ProductCode::class.java,
            order.purchaseDetails.validityType
        ) as ProductCode?
        builder.add(ArgumentPair(PlaceOrderFragment.classArg, productCode))
        // The product code is looked up by the order's validity type and may be null when no entry
        // matches.
        val fragment = builder.build()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, null)
        transaction.commit()
    }

    /**
     * Final step: stores the ticket, then returns the order, card, ticket and payment id with
     * RESULT_OK.
     */
    @Subscribe
    fun onFinishWithResult(value: TicketGraphics) {
        ticket = value

        val resultIntent = Intent()
        // The entries go into the builder's bundle, and builder.build() is what goes into the
        // result intent's extras.
        val builder = BundleBuilder(8)
        val bundle = builder.bundle as Bundle
        bundle.putSerializable(resultOrderKey.name as String, order)
        bundle.putSerializable(resultRegisteredCardKey.name as String, registeredCard)
        bundle.putSerializable(resultTicketKey.name as String, ticket)
        bundle.putSerializable(resultPaymentIdKey.name as String, paymentId)
        setResult(Activity.RESULT_OK, resultIntent.putExtras(builder.build()))
        finish()
    }

    /**
     * Keys are grouped by use: result keys for the returned intent, argOrderKey for the launch
     * intent, and state keys for the saved instance state; each is stored under its name.
     */
    companion object {

        @JvmField
        val resultOrderKey = ArgumentKey<OrderRequestData>("result_order")
        @JvmField
        val resultRegisteredCardKey = ArgumentKey<RegisteredCard>("result_registered_card_data")
        @JvmField
        val resultTicketKey = ArgumentKey<TicketGraphics>("result_data_ticket")
        @JvmField
        val resultPaymentIdKey = ArgumentKey<String>("result_payment_id")

        @JvmField
        val argOrderKey = ArgumentKey<OrderRequestData>("arg_order")

        @JvmField
        val stateRegisteredCardKey = ArgumentKey<RegisteredCard>("state_registered_card_data")
        @JvmField
        val stateSalesOrderKey = ArgumentKey<TicketOrder>("state_sales_order")
        @JvmField
        val statePaymentIdKey = ArgumentKey<String>("state_payment_id")
        @JvmField
        val stateTicketKey = ArgumentKey<TicketGraphics>("state_ticket")
    }
}
