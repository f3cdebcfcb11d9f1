/*
 * Runs one purchase flow by swapping fragments in R.id.fragment_container and hands the outcome
 * back to the caller through setResult. The intent action picks the start: ACTION_INIT_PURCHASE
 * shows a PaymentFragment that prepares payment, and ACTION_COMPLETE_PURCHASE shows a
 * QrCodeFragment for a finished transaction. After that, each step is driven by events that
 * fragments post on the shared Otto bus, and the @Subscribe handlers here install the next
 * fragment. Those handlers share the fields order, payment, registeredCardData, salesOrder and
 * paymentId, which earlier steps fill and later steps read. Some of these fields survive
 * recreation through the saved-state bundle.
 */
package no.ralmelin.android.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ValueHelper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import args.ArgumentKey
import bundles.BundleBuilder
import cards.RegisteredCard as RegisteredCardData
import app.order.CreditCardPaymentMethod
import com.squareup.otto.Subscribe
import bus.DefaultEventBus
import app.model.Identifiable
import app.model.PaymentMethod
import app.model.TicketGraphics as PaymentService
import app.model.ProductCode
import app.model.TicketOrder
import app.model.TravelRoute
import no.ralmelin.android.support.bundle.Fragment
import no.lornerix.android.R
import orders.CompletionData
import app.order.ui.OrderRequestData
import app.order.ui.PlaceOrderFragment
import app.order.ui.QrCodeFragment
import app.pinch.BaseFragment

/**
 * Hosts the fragments of a purchase and returns its result to the caller
 */
class ManualActivationActivity : AppCompatActivity() {

    /**
     * The registered flag keeps register and unregister paired, because both onStop and
     * onSaveInstanceState may unregister and only one of them should reach the bus.
     */
    private val eventBus = DefaultEventBus.instance
    private var registered = false

    /**
     * Read from the intent extra in onCreate on every creation, so it is not part of the saved
     * state.
     */
    private var order: OrderRequestData? = null

    private var completion: CompletionData? = null

    /**
     * Resolved in onCreate from the order's payment method type id, and only for
     * ACTION_INIT_PURCHASE; it stays null for ACTION_COMPLETE_PURCHASE.
     */
    private var payment: PaymentMethod? = null

    /**
     * Set in onCreate from a CreditCardPaymentMethod, replaced by onRestoreInstanceState after
     * recreation, and replaced again when a card is registered.
     */
    private var registeredCardData: RegisteredCardData? = null

    private var salesOrder: TicketOrder? = null

    /**
     * Set from the capture event, the completion event or the CompletionData, and returned in both
     * success results.
     */
    private var paymentId: String? = null

    private var ticketData: PaymentService? = null

    /**
     * Otto picks the handler by the parameter type of the posted event, so any
     * BaseFragment.EmptyValue posted while this activity is registered cancels the purchase.
     */
    @Subscribe
    fun onCancel(event: BaseFragment.EmptyValue) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }


    /**
     * Second payment step: once PlaceOrderFragment posts the created order, its id, price and
     * currency go to a PaymentFragment in "action_initialize" mode.
     */
    @Subscribe
    fun onSalesOrder(event: TicketOrder) {
        salesOrder = event

        val paymentFragment = Fragment.FragmentBuilder(PaymentFragment::class.java)
            .putArgument(PaymentFragment.ACTION_ARG, "action_initialize")
            .configure {
                putArgument(
                    PaymentFragment.USER_ID_ARG,
                    order!!.productId
                )
            }
            .putArgument(PaymentFragment.USERNAME_ARG, order!!.productCode)
            .putArgument(PaymentFragment.PASSWORD_ARG, order!!.productName)
            .putArgument(PaymentFragment.ORDER_ID_ARG, event.orderId)
            .configure {
                putArgument(
                    PaymentFragment.PRICE_AMOUNT_ARG,
                    event.priceAmount
                )
            }
            .putArgument(PaymentFragment.PRICE_CURRENCY_ARG, event.currency)
            .configure {
                putArgument(
                    PaymentFragment.PAYMENT_METHOD_ARG,
                    payment
                )
            }
            .configure {
                putArgument(
                    PaymentFragment.REGISTERED_CARD_ARG,
                    registeredCardData
                )
            }
            .build()


        // replace rather than add, so the previous step's fragment is removed from the container.
        supportFragmentManager.commit {
            replace(R.id.fragment_container, paymentFragment)
        }

    }

    /**
     * Final step of the payment path. The event's message is stored as the payment id, and the
     * result bundles the sales order, request, card data, payment id and travel zones.
     */
    @Subscribe
    fun onComplete(event: PaymentFragment.ErrorEvent) {
        paymentId = event.message

        setResult(Activity.RESULT_OK, Intent().apply {
            putExtras(BundleBuilder().apply {
                putSerializable(
                    RESULT_SALES_ORDER_KEY,
                    salesOrder
                )
                putSerializable(
                    RESULT_ORDER_KEY,
                    order
                )
                putSerializable(
                    RESULT_REGISTERED_CARD_DATA_KEY,
                    registeredCardData
                )
                putSerializable(
                    RESULT_PAYMENT_ID_KEY,
                    paymentId
                )
                putSerializable(
                    RESULT_GEOGRAPHY_KEY,
                    order!!.purchaseDetails.travelZones
                )
            }.build())
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_activity)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        val action = intent.action
        // The casts let a missing extra come back as null, and the check below turns that into a
        // cancelled result.
        order = ValueHelper.getFromIntent(intent, ARG_ORDER_KEY) as OrderRequestData?
        completion = ValueHelper.getFromIntent(intent, ARG_TRANSACTION_REF_KEY) as CompletionData?

        if (action == null || (action == ACTION_INIT_PURCHASE && order == null) || (action == ACTION_COMPLETE_PURCHASE && completion == null)) {
            // For example, an intent with ACTION_INIT_PURCHASE but no ARG_ORDER_KEY extra ends
            // here with RESULT_CANCELED and never inflates a fragment.
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val fragment: androidx.fragment.app.Fragment
        if (action == ACTION_INIT_PURCHASE) {
            // Card data comes only from a CreditCardPaymentMethod. Other payment methods leave it
            // null until a CardResultEvent arrives.
            val paymentMethod = order!!.purchaseDetails.paymentMethod

            if (paymentMethod is CreditCardPaymentMethod) {
                registeredCardData = RegisteredCardData(
                    paymentMethod.name,
                    paymentMethod.reference
                )

            } else {
                registeredCardData = null
            }

            val id = order!!.purchaseDetails.paymentMethod.type.id
            // This runs before the saved-state check, so payment and card data are rebuilt from
            // the intent on every creation, including after recreation.
            payment = Identifiable.find(PaymentMethod::class.java, id)

        }

        // On recreation the FragmentManager restores the current fragment itself, so adding one
        // here would stack a second fragment in the container.
        if (savedInstanceState != null) {
            return
        }
        if (action == ACTION_COMPLETE_PURCHASE) {
            // The completion path skips payment entirely and only shows the QR code for the given
            // travel document.
            paymentId = completion!!.paymentId
            val arguments = Bundle()
            arguments.putSerializable(QrCodeFragment.travelDocumentIdArg.key, completion!!.travelDocumentId)
            arguments.putSerializable(QrCodeFragment.productMediumArg.key, completion!!.productMedium)
            arguments.putSerializable(QrCodeFragment.pickupUrlArg.key, completion!!.pickupUrl)

            // The fragment is created by reflection, and either reflective failure is rethrown as
            // FragmentInstantiationException naming QrCodeFragment.
            fragment = try {
                QrCodeFragment::class.java.newInstance()
            } catch (e: IllegalAccessException) {
                throw Fragment.FragmentInstantiationException(QrCodeFragment::class.java, e)
            } catch (e: InstantiationException) {
                throw Fragment.FragmentInstantiationException(QrCodeFragment::class.java, e)
            }
            fragment.arguments = Bundle(arguments)
        } else {
            // First step of ACTION_INIT_PURCHASE: "action_prepare" carries no order id or price,
            // because no sales order exists yet.
            fragment = Fragment.FragmentBuilder(PaymentFragment::class.java)
                .putArgument(PaymentFragment.ACTION_ARG, "action_prepare")
                .configure { putArgument(PaymentFragment.USER_ID_ARG, order!!.productId) }
                .putArgument(PaymentFragment.USERNAME_ARG, order!!.productCode)
                .putArgument(PaymentFragment.PASSWORD_ARG, order!!.productName)
                .configure { putArgument(PaymentFragment.PAYMENT_METHOD_ARG, payment) }
                .configure {
                    putArgument(
                        PaymentFragment.REGISTERED_CARD_ARG,
                        registeredCardData
                    )
                }
                .build()
        }

        // add is used because the container is empty on a fresh start.
        supportFragmentManager.commit {
            add(R.id.fragment_container, fragment)
        }
    }

    /**
     * Runs after onCreate and onStart, so the restored card data overwrites the value onCreate
     * took from the intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        registeredCardData =
            ValueHelper.getFromBundle(savedInstanceState, STATE_REGISTERED_CARD_DATA_KEY) as RegisteredCardData?
        salesOrder = ValueHelper.getFromBundle(savedInstanceState, STATE_SALES_ORDER_KEY) as TicketOrder?
        paymentId = ValueHelper.getFromBundle(savedInstanceState, STATE_PAYMENT_ID_KEY) as String?
        ticketData = ValueHelper.getFromBundle(savedInstanceState, STATE_TICKET_KEY) as PaymentService?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(STATE_REGISTERED_CARD_DATA_KEY.key, registeredCardData)
        outState.putSerializable(STATE_SALES_ORDER_KEY.key, salesOrder)
        outState.putSerializable(STATE_PAYMENT_ID_KEY.key, paymentId)
        outState.putSerializable(STATE_TICKET_KEY.key, ticketData)
        // The base class writes its fragment and view state into the same bundle.
        super.onSaveInstanceState(outState)
        // Unregistering once state is saved stops event handlers from committing fragment
        // transactions afterwards, which the FragmentManager rejects once state is saved.
        if (registered) {
            eventBus.unregister(this)
            registered = false
        }
    }

    /**
     * Registration happens before super.onStart, so the activity is already on the bus while its
     * fragments start.
     */
    override fun onStart() {
        eventBus.register(this)
        registered = true
        super.onStart()
    }

    override fun onStop() {
        if (registered) {
            eventBus.unregister(this)
            registered = false
        }
        super.onStop()
    }

    /**
     * Third payment step: the capture mode needs the sales order id from onSalesOrder and the
     * payment id taken from this event.
     */
    @Subscribe
    fun onCapture(capture: PaymentFragment.InvoiceEvent) {
        paymentId = capture.orderId

        val paymentFragment = Fragment.FragmentBuilder(PaymentFragment::class.java)
            .putArgument(PaymentFragment.ACTION_ARG, "action_capture")
            .configure {
                putArgument(
                    PaymentFragment.USER_ID_ARG,
                    order!!.productId
                )
            }
            .putArgument(PaymentFragment.USERNAME_ARG, order!!.productCode)
            .putArgument(PaymentFragment.PASSWORD_ARG, order!!.productName)
            .putArgument(PaymentFragment.ORDER_ID_ARG, salesOrder!!.orderId)
            .putArgument(PaymentFragment.PAYMENT_ID_ARG, paymentId)
            .configure {
                putArgument(
                    PaymentFragment.PAYMENT_METHOD_ARG,
                    payment
                )
            }
            .configure {
                putArgument(
                    PaymentFragment.REGISTERED_CARD_ARG,
                    registeredCardData
                )
            }
            .build()


        supportFragmentManager.commit {
            replace(R.id.fragment_container, paymentFragment)
        }

    }

    /**
     * The registered card is stored first so that later PaymentFragment steps receive it. The next
     * screen is PlaceOrderFragment, built from the original order request.
     */
    @Subscribe
    fun onCardRegistered(cardData: PaymentFragment.CardResultEvent) {
        registeredCardData = cardData.cardData
        val placeOrderFragment = Fragment.FragmentBuilder(PlaceOrderFragment::class.java)
            .putArgument(PlaceOrderFragment.productNameArg, order!!.purchaseDetails.productNames)
            .putArgument(PlaceOrderFragment.usernameArg, order!!.productCode)
            .putArgument(PlaceOrderFragment.passwordArg, order!!.productName)
            .configure {
                putArgument(
                    PlaceOrderFragment.orderArg,
                    order!!.toOrderRequest()
                )
            }
            .configure {
                // The class argument is looked up by the order's validityType among the
                // ProductCode values.
                putArgument(
                    PlaceOrderFragment.classArg,
                    Identifiable.find(ProductCode::class.java, order!!.purchaseDetails.validityType)
                )
            }
            .build()

        supportFragmentManager.commit {
            replace(R.id.fragment_container, placeOrderFragment)
        }
    }

    /**
     * Alternative success path: unlike onComplete, this result carries the ticket data but no
     * sales order or travel zones.
     */
    @Subscribe
    fun onTicket(ticketData: PaymentService) {
        this.ticketData = ticketData
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtras(BundleBuilder().apply {
                putSerializable(
                    RESULT_ORDER_KEY,
                    order
                )
                putSerializable(
                    RESULT_REGISTERED_CARD_DATA_KEY,
                    registeredCardData
                )
                putSerializable(RESULT_DATA_TICKET_KEY, this@ManualActivationActivity.ticketData)
                putSerializable(
                    RESULT_PAYMENT_ID_KEY,
                    paymentId
                )
            }.build())
        })
        finish()
    }

    companion object {

        /**
         * Callers set one of these two strings as the intent action. onCreate cancels the activity
         * when the action is missing or when the extra that action requires is absent.
         */
        const val ACTION_INIT_PURCHASE = "action_init_purchase"

        const val ACTION_COMPLETE_PURCHASE = "action_complete_purchase"

        /**
         * Result keys are public so callers can read the extras that setResult bundles.
         */
        @JvmField val RESULT_ORDER_KEY = ArgumentKey<OrderRequestData?>("result_order")

        @JvmField val RESULT_SALES_ORDER_KEY = ArgumentKey<TicketOrder?>("result_sales_order")

        @JvmField val RESULT_REGISTERED_CARD_DATA_KEY = ArgumentKey<RegisteredCardData?>("result_registered_card_data")

        @JvmField val RESULT_GEOGRAPHY_KEY = ArgumentKey<TravelRoute?>("result_geography")

        @JvmField val RESULT_DATA_TICKET_KEY = ArgumentKey<PaymentService?>("result_data_ticket")

        @JvmField val RESULT_PAYMENT_ID_KEY = ArgumentKey<String?>("result_payment_id")

        @JvmField val ARG_ORDER_KEY = ArgumentKey<OrderRequestData>("arg_order")

        /**
         * Holds the CompletionData required by ACTION_COMPLETE_PURCHASE.
         */
        private val ARG_TRANSACTION_REF_KEY = ArgumentKey<CompletionData>("arg_transaction_ref")


        /**
         * State keys are written in onSaveInstanceState and read back in onRestoreInstanceState.
         */
        private val STATE_REGISTERED_CARD_DATA_KEY = ArgumentKey<RegisteredCardData>("state_registered_card_data")

        private val STATE_SALES_ORDER_KEY = ArgumentKey<TicketOrder>("state_sales_order")

        private val STATE_PAYMENT_ID_KEY = ArgumentKey<String>("state_payment_id")

        private val STATE_TICKET_KEY = ArgumentKey<PaymentService>("state_ticket")

    }
}
