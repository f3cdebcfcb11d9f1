/*
 * Shows a summary of one order (title, validity duration, start and end, route, product names,
 * price and VAT) and lets the user pick a payment method, a receipt email and, for single tickets,
 * manual activation before confirming the purchase. onCreate reads the order, product group and
 * price calendars from the arguments. onCreateView restores them into a TicketSelectionAdapter
 * session, which the payment spinner, activation spinner and confirm button then update or read.
 * The event bus is registered in onStart and unregistered in onStop; onResume posts an
 * OrderChangedEvent, and each handled event schedules the next one through the handler. Confirming
 * goes through ConfirmClickListener, an optional parental code dialog and then startPurchase,
 * which either opens a purchase activity or wires a payment step into the host activity's order
 * flow.
 */
package app.payment2

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import app.RoutePlannerApplication
import app.callbacks.SwitchDismissListener
import app.calendar.ActivationAdapter
import app.calendar.CountRowAdapter
import app.calendar.MultiCallback
import app.calendar.PaymentMethodCursorAdapter
import app.calendar.ProductCalendarSync
import app.calendar.TicketCursorAdapter
import app.calendar.TicketSelectionAdapter
import app.database.AppSettings
import app.dialogs.Dialogs
import app.model.Identifiable
import app.model.PaymentMethod as PaymentProvider
import app.model.ProductCode
import app.order.DurationType
import app.order.Order
import app.order.PaymentMethod
import app.order.ProductGroup
import app.order.ui.OrderRequestData
import app.pinch.BaseFragment

import bundles.BundleBuilder
import bus.DefaultEventBus
import download.CreditCardPaymentHandler
import download.DownloadStep
import download.InvoicePaymentHandler
import com.squareup.otto.Bus as EventBus
import com.squareup.otto.Subscribe
import events.OrderChangedEvent
import formatting.formatTime
import widgets.BaseClickListener
import listeners.SpinnerSelectionListener
import org.slf4j.LoggerFactory
import app.payment.PaymentMethodType
import sales.Price
import sales.Product as PriceCalendar
import tasks.DelayedEventRunnable
import ui.clicks.ClickListener

import no.ralmelin.android.activity.MainActivity
import no.ralmelin.android.activity.OrderActivity
import no.ralmelin.android.gui.cards.CardButton
import no.ralmelin.android.gui.view.DynamicDescriptionView
import no.ralmelin.android.purchase.ManualActivationActivity
import no.ralmelin.android.purchase.PurchaseActivity
import no.ralmelin.android.utils.TrustedTime
import no.lornerix.android.R

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.Minutes

import java.util.ArrayList
import java.util.Calendar

class OrderSummaryFragment : BaseFragment(), BackPressHandler {
    lateinit var emailView: TextView
    lateinit var receiptCheckBox: CheckBox
    lateinit var paymentSpinner: Spinner
    lateinit var priceView: TextView
    lateinit var nextPriceChangeView: TextView

    /**
     * Built lazily by showEmailDialog and reused on every later call, so the dialog is created at
     * most once per fragment instance.
     */
    var emailDialog: AlertDialog? = null

    lateinit var orderSession: TicketSelectionAdapter
    lateinit var paymentAdapter: PaymentMethodCursorAdapter

    /**
     * Assigned in onCreateView; the email dialog writes its accepted address into this listener so
     * that a later confirm uses the newest address.
     */
    var confirmClickListener: ConfirmClickListener? = null

    // Set before the spinner is updated programmatically so that the resulting selection event is skipped
    var ignoreNextSelection = true

    /**
     * The last accepted receipt address, taken either from a usable profile or from the email
     * dialog's positive button.
     */
    var confirmedEmail: String? = null

    lateinit var order: Order

    lateinit var productGroup: ProductGroup
    /**
     * Null when the arguments carry no calendars; passed unchanged to the session's setCategories.
     */
    var calendars: ArrayList<PriceCalendar>? = null

    lateinit var eventBus: EventBus
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; it
     * only carries the delayed refresh events posted from onOrderChanged.
     */
    val handler: Handler = Handler()

    /**
     * Returns false only when the fragment is detached, leaving the back press to the caller.
     * Otherwise the activity always finishes: with result code 6 and the rebuilt order under
     * "Order" while the sale is open, else with RESULT_CANCELED.
     */
    override fun onBackPressed(): Boolean {
        val activity = activity

        if (activity != null) {
            if (orderSession.isSaleOpen) {
                activity.setResult(6, Intent().putExtra("Order", orderSession.buildOrder()))
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
            }

            activity.finish()

            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventBus = DefaultEventBus.instance

        // The fragment needs its arguments; without them the non-null assertion throws before any
        // field is set.
        val args = arguments!!

        order = args.getSerializable("extra_order") as Order
        productGroup = args.getSerializable("extra_product_group") as ProductGroup

        // A predefined start overrides the order's own start time, and later also hides the
        // duration row and switches the start text to the start-and-end form.
        val predefinedStart = productGroup.predefinedValidityStartTime
        if (predefinedStart != null) {
            order.startValidity = predefinedStart.millis
        }

        // Unchecked cast of the serialized list; a missing argument yields null, not an empty
        // list.
        calendars = args.getSerializable("extra_calendars") as ArrayList<PriceCalendar>?

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_order_summary, container, false)

        val titleView = rootView.requireViewById<TextView>(R.id.fos_textView_title)
        val description = rootView.requireViewById<TextView>(R.id.fos_textView_description)
        val durationView = rootView.requireViewById<TextView>(R.id.fos_textView_duration)
        val startDateView = rootView.requireViewById<TextView>(R.id.fos_textView_start_date)
        val fromTo = rootView.requireViewById<DynamicDescriptionView>(R.id.fos_textView_from_to)
        emailView = rootView.requireViewById(R.id.fos_textView_emailAddress)
        receiptCheckBox = rootView.requireViewById(R.id.fos_checkBox_sendReceipt)
        paymentSpinner = rootView.requireViewById(R.id.fos_spinner_payment)
        priceView = rootView.requireViewById(R.id.fos_textView_price)
        val mvaView = rootView.requireViewById<TextView>(R.id.fos_textView_mva)
        nextPriceChangeView = rootView.requireViewById(R.id.fos_textView_nextPriceChange)
        val confirmView = rootView.requireViewById<CardButton>(R.id.fos_button_confirm)

        // A new session is built every time the view is created, so spinner choices from an
        // earlier view are not carried over.
        orderSession = TicketSelectionAdapter(navigator, preferences)

        paymentAdapter = PaymentMethodCursorAdapter(requireContext(), navigator)

        val args = arguments!!

        // Seeds the session from the order: payment channel first, then the categories valid at
        // the trusted current time, then the order's own selections.
        orderSession.channel = order.paymentMethod
        orderSession.setCategories(calendars, TrustedTime.now())
        orderSession.restoreOrder(order, productGroup)
        // The session reports price changes through this callback, which also receives the VAT
        // view.
        orderSession.priceListener = MultiCallback(7, this, mvaView)

        paymentSpinner.adapter = paymentAdapter
        // ignoreNextSelection starts true, so the selection event fired when the adapter is first
        // attached does not overwrite the channel restored from the order.
        paymentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                if (ignoreNextSelection) {
                    ignoreNextSelection = false
                } else {
                    orderSession.channel = paymentAdapter.getPaymentMethod(i)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        // Id 0 is the only id CursorLoaderCallbacks accepts; any other id throws. initLoader
        // reuses an existing loader with that id on the activity's loader manager.
        requireActivity().supportLoaderManager.initLoader(0, null, CursorLoaderCallbacks())

        val order = order

        var includedProducts = false

        // Stops at the first product that has included products; one is enough to add the label to
        // the title.
        for (product in productGroup.products) {
            if (product.hasIncludedProducts) {
                includedProducts = true
                break
            }
        }

        val orderNumberText =
            if (includedProducts)
                order.id + " " + getString(R.string.tickets_included_products_label)
            else
                order.id

        titleView.text = orderNumberText

        // The duration row is hidden when the duration is zero, when there is no period unit, or
        // when the start time is predefined.
        if (order.validityDuration == 0 || productGroup.periodUnit == null || productGroup.predefinedValidityStartTime != null) {
            durationView.visibility = View.GONE
        } else {
            durationView.visibility = View.VISIBLE

            // The adapter is built with an empty list and used here only for its count formatting
            // and its unit.
            val formatter = CountRowAdapter(inflater.context, ArrayList<Int>(), productGroup.periodUnit)

            val duration = order.validityDuration

            val unit = formatter.rowStyleHelper.formatter as DurationType

            // The duration is read as minutes and truncated to whole units, e.g. 1440 gives 1 day
            // or 24 hours, and 2000 gives 1 day.
            val minutes = Minutes.minutes(duration)
            val time: Int

            if (unit == DurationType.DAYS) {
                val days = minutes.toStandardDays()

                time = days.days
            } else {
                val hours = minutes.toStandardHours()

                time = hours.hours
            }

            durationView.text = formatter.formatCount(time)
        }

        // Needs both a non-zero start and a period unit. The end is the start plus the duration in
        // minutes, e.g. a start at 08:00 with 90 minutes ends at 09:30.
        if (order.startValidity != 0L && productGroup.periodUnit != null) {
            startDateView.visibility = View.VISIBLE

            val startTime = formatTime(order.startValidity, productGroup.periodUnit)
            val endTime = formatTime(DateTime(order.startValidity).plusMinutes(order.validityDuration).millis, productGroup.periodUnit)

            // A predefined start shows start and end; otherwise only the start is shown.
            if (productGroup.predefinedValidityStartTime != null) {
                startDateView.text = getString(R.string.summary_product_start_end_date, startTime, endTime)
            } else {
                startDateView.text = getString(R.string.summary_product_start_date, startTime)
            }
        } else {
            startDateView.visibility = View.GONE
        }

        description.text = order.productNames

        // bindDescription reports whether the travel range gave anything to show, and the row's
        // visibility follows that result.
        if (fromTo.bindDescription(order.travelRange)) {
            fromTo.visibility = View.VISIBLE
        } else {
            fromTo.visibility = View.GONE
        }

        val price = order.price

        // Amount and VAT use the price's own currency format; the VAT line gets a space and a
        // label appended.
        priceView.text = price.currencyFormat.format(price.amount)
        mvaView.text = price.currencyFormat.format(price.vatAmount) + ' '.toString() + getString(R.string.qrticket_price_vat)

        // The profile name is used as the receipt address, and its isUsable flag decides the
        // checkbox and whether the address counts as confirmed.
        val option = navigator.getProfile()

        var email: String? = null
        var confirmed = false

        if (option != null) {
            email = option.name
            confirmed = option.isUsable
        }

        emailView.text = email
        receiptCheckBox.isChecked = confirmed

        // Only a usable profile address becomes confirmedEmail; any other case disables the email
        // view.
        if (email != null && confirmed) {
            confirmedEmail = email
            var confirmTask = confirmClickListener

            confirmTask?.email = email

            if (email.isNotEmpty()) {
                emailView.isEnabled = true
            }
        } else {
            emailView.isEnabled = false
        }

        receiptCheckBox.setOnCheckedChangeListener(ToggleCheckedListener(this))

        emailView.setOnClickListener(ClickListener(6, this))

        // Requires the host activity to be an OrderActivity. The listener starts with
        // confirmedEmail, and later dialog results replace its email property.
        val onConfirmClick = ConfirmClickListener(navigator, getActivity() as OrderActivity, orderSession, confirmedEmail)
        confirmClickListener = onConfirmClick
        confirmView.setOnClickListener(onConfirmClick)

        // Manual activation only applies to single tickets.
        val includeExtras: Boolean
        // A missing source yields null, which never matches DATA_GRAFIKK below.
        val source = args.getSerializable("extra_source") as MainActivity.Source?

        if (preferences.featureState().isEnabled() && orderSession.phase == ProductCode.STR_SINGLE.id) {
            includeExtras = if (MainActivity.Source.DATA_GRAFIKK == source) {
                true
            } else {
                navigator.areAutoactivatedTicketsEnabled
            }
        } else {
            includeExtras = false
        }

        orderSession.includeExtras = includeExtras

        if (preferences.featureState().isEnabled() && orderSession.phase == ProductCode.STR_SINGLE.id) {
            val activationHelp = rootView.requireViewById<TextView>(R.id.fos_manual_activation_description)
            val spinner = rootView.requireViewById<AppCompatSpinner>(R.id.fos_manual_activation_spinner)

            spinner.onItemSelectedListener = SpinnerSelectionListener(orderSession, activationHelp)
            spinner.adapter = ActivationAdapter()
            // The initial selection is index 0 when extras are included and index 1 otherwise.
            spinner.setSelection(if (includeExtras) 0 else 1)
        } else {
            // Outside the single-ticket case the whole manual activation block is hidden.
            rootView.requireViewById<View>(R.id.fos_manual_activation).visibility = View.GONE
        }

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up button is handled the same way as back.
        if (item.itemId == android.R.id.home) {
            navigateBack()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Drops any pending delayed refresh so no OrderChangedEvent is posted while paused;
        // onOrderChanged also ignores events when not resumed.
        handler.removeCallbacksAndMessages(null)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Get the SupportActionBar from the activity and ensure that the up button is enabled
        val actionBar = (activity as OrderActivity).supportActionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)

        // onStart has already registered this fragment, so the posted event reaches onOrderChanged
        // and refreshes the screen on every resume.
        eventBus.post(OrderChangedEvent())
    }

    override fun onStart() {
        super.onStart()

        // Paired with the unregister in onStop so the fragment only receives bus events while
        // started.
        eventBus.register(this)
    }

    override fun onStop() {
        eventBus.unregister(this)

        super.onStop()
    }

    /**
     * A null unit falls back to days. HOURS gives the time followed by the date; every other unit
     * gives the date only, in the activity's locale formats.
     */
    fun formatTime(time: Long, unit: DurationType?): String {
        val start: Calendar = Calendar.getInstance()

        start.timeInMillis = time

        return when (unit ?: DurationType.DAYS) {
            DurationType.DAYS -> DateFormat.getDateFormat(activity).format(start.time)
            DurationType.HOURS -> {
                DateFormat.getTimeFormat(activity).format(start.time) + " - " + DateFormat.getDateFormat(activity).format(start.time)
            }
            else -> DateFormat.getDateFormat(activity).format(start.time)
        }
    }

    fun navigateBack() {
        val activity: ComponentActivity? = activity

        // Does nothing when the fragment is detached.
        activity?.onBackPressed()
    }

    @Subscribe
    fun onOrderChanged(event: OrderChangedEvent?) {
        // Events that arrive while detached or not resumed are dropped; onResume posts a fresh one
        // anyway.
        if (!isAdded)
            return

        if (!isResumed)
            return

        // The session is only set in onCreateView, so an event that arrives before it exists
        // leaves the screen.
        val ticketSession = if (this::orderSession.isInitialized) orderSession else null
        val context = context

        if (ticketSession == null) {
            navigateBack()
        } else if (!ticketSession.isSaleOpen) {
            if (context == null) {
                navigateBack()
            } else {
                val noLongerSellablDialog =
                    Dialogs.createNoLongerSellableDialog(context, orderSession.trip.name, SwitchDismissListener(1, this))
                noLongerSellablDialog.show()
            }
        } else {
            // The same instant becomes the session date and the start of the delay until the next
            // refresh.
            val refreshTime = TrustedTime.now()

            orderSession.date = refreshTime
            orderSession.notifyDataSetChanged()

            val nextDeparture = orderSession.nextDeparture()
            val nextPriceTime: DateTime?

            val categoryIds = orderSession.items
            val firstCategoryId = if (categoryIds != null && categoryIds.size != 0) {
                categoryIds[0]
            } else {
                null
            }

            val category = firstCategoryId?.let { orderSession.lookupCategory(it) }
            val group = category?.let { ProductCalendarSync.findActiveEntry(it, orderSession.date) }

            // Only an active Price entry gives a next price change; any other entry or none hides
            // the row.
            if (group is Price) {
                val timeline = ProductCalendarSync.toInterval(group, orderSession.date)

                // If today's interval holds the current date, its end is the next change;
                // otherwise the interval computed for the previous day is used, e.g. a window that
                // started yesterday evening and runs past midnight.
                if (timeline.contains(orderSession.date)) {
                    nextPriceTime = timeline.end
                } else {
                    nextPriceTime = ProductCalendarSync.toInterval(group, orderSession.date.minusDays(1)).end
                }
            } else {
                nextPriceTime = null
            }

            if (nextPriceTime != null) {
                nextPriceChangeView.visibility = View.VISIBLE
                nextPriceChangeView.text = getString(R.string.summary_next_price_change, nextPriceTime.formatTime(navigator))
            } else {
                nextPriceChangeView.visibility = View.GONE
            }

            val currentTime = orderSession.currentTime()
            // The next refresh is at the earlier of the next departure and the session's current
            // time, e.g. 10:05 and 10:30 give 10:05. When one of them is null the other is used;
            // when both are null no refresh is scheduled.
            val refreshListener = if (nextDeparture != null && (currentTime == null || nextDeparture.isBefore(currentTime))) {
                nextDeparture
            } else {
                currentTime
            }

            if (refreshListener != null) {
                // The delay is the length from now to the chosen time, e.g. five minutes gives
                // 300000 ms.
                val interval = Interval(refreshTime, refreshListener)
                val handler = handler

                // Clears earlier posts first so at most one refresh is pending at a time.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(DelayedEventRunnable(6, eventBus, OrderChangedEvent()), interval.toDurationMillis())
            }
        }
    }

    /**
     * Built once, prefilled with the trimmed address shown. It cannot be cancelled, so only its
     * buttons close it, and the listener refills the field each time it is shown.
     */
    fun showEmailDialog() {
        if (emailDialog == null) {
            val listener = EmailDialogListener()

            emailDialog = Dialogs.createSendReceiptDialog(requireContext(), listener, emailView.text.toString().trim())

            emailDialog!!.setOnShowListener(listener)
            emailDialog!!.setCancelable(false)
        }

        emailDialog!!.show()
    }

    /**
     * email is mutable so that the email dialog can update it after the listener has been created.
     */
    class ConfirmClickListener(val settings: AppSettings, val activity: OrderActivity, val orderSession: TicketSelectionAdapter, var email: String?) : BaseClickListener() {
        override fun handleClick(view: View) {
            val session = orderSession
            // The order is rebuilt from the session at click time, so the latest payment channel
            // and activation choice are included.
            val order = session.buildOrder()
            val productGroup = session.trip

            // With a parental code required, the purchase is deferred to the code dialog's handler
            // instead of starting here.
            if (settings.isParentalCodeRequired) {
                val parentalTask = ParentalCodeDialogHandler(settings, activity, orderSession, email)

                val builder = AlertDialog.Builder(activity)
                val codeInput = EditText(activity)
                parentalTask.input = codeInput
                builder.setTitle(activity.getText(R.string.summary_confirm_parental_code))
                builder.setView(codeInput)
                builder.setPositiveButton(activity.getString(R.string.ok), parentalTask)
                builder.setNegativeButton(activity.getString(R.string.cancel), parentalTask)
                builder.setCancelable(false)
                val dialog: Dialog = builder.create()
                // Shows a numeric keyboard for the code.
                codeInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                codeInput.onFocusChangeListener = Dialogs.SoftInputFocusListener(dialog)
                dialog.show()
            } else {
                startPurchase(activity, order, productGroup, email)
            }
        }

        /**
         * Receives the email the confirm listener held at click time; later changes to that
         * listener do not reach it.
         */
        class ParentalCodeDialogHandler(
            val settings: AppSettings,
            val activity: OrderActivity,
            val orderSession: TicketSelectionAdapter,
            val email: String?
        ) : Dialogs.TextInputClickListener() {

            override fun onTextInput(dialog: DialogInterface, which: Int, text: String) {
                // Only the positive button acts; the negative button just closes the dialog
                // without purchasing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val activity = activity

                    // An empty entry is always rejected; otherwise the text must equal the stored
                    // code exactly.
                    if (text.isNotEmpty() && text == settings.codeSetting) {
                        val session = orderSession

                        startPurchase(activity, session.buildOrder(), session.trip, email)
                    } else {
                        // A wrong code shows an info dialog and starts no purchase.
                        val dialog = Dialogs.createInfoDialog(activity, null, activity.getString(R.string.summary_wrong_parental_code), null)

                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * Loads the payment methods offered for the order's product type and feeds them to the payment
     * spinner.
     */
    inner class CursorLoaderCallbacks : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            val loader: CursorLoader

            when (id) {
                // Filters the provider's payment methods by product group, using the order's
                // product type as the group id.
                0 -> loader = CursorLoader(
                            requireActivity(), PaymentMethod.PaymentMethodContract.filteredUri("no.lornerix.android.provider"),
                            PaymentMethodCursorAdapter.projection, "PTAProductGroupTable.groupId=?", arrayOf(order.productType.toString()), null
                        )

                else -> throw IllegalArgumentException()
            }

            return loader
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            if (loader.id == 0) {
                // The flag is set before the cursor swap and again before setSelection, so the
                // selection events from both programmatic changes do not overwrite the session
                // channel. The selected position is the one matching the order's payment method.
                ignoreNextSelection = true
                paymentAdapter.swapCursor(data)
                ignoreNextSelection = true
                paymentSpinner.setSelection(paymentAdapter.findPosition(order.paymentMethod))
            }
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {
            if (loader.id == 0) {
                ignoreNextSelection = true
                // Releases the cursor when the loader is reset.
                paymentAdapter.swapCursor(null)
            }
        }
    }

    /**
     * Handles the receipt email dialog's buttons and refills its input whenever the dialog is
     * shown.
     */
    inner class EmailDialogListener : DialogInterface.OnClickListener, DialogInterface.OnShowListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val dialog = dialog as Dialog

            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // The trimmed input becomes the displayed address, confirmedEmail and the
                    // confirm listener's email.
                    val email = (dialog.findViewById<View>(R.id.de_autocomplete_email) as TextView).text.toString().trim()

                    emailView.text = email
                    confirmedEmail = email

                    val h = confirmClickListener

                    h?.email = email
                }

                // The negative button keeps the old values; any other button returns before the
                // checkbox check below.
                DialogInterface.BUTTON_NEGATIVE -> {}
                else -> return
            }

            // If no address is left after either button, the receipt checkbox is cleared.
            if (emailView.text.length <= 0) {
                receiptCheckBox.isChecked = false
            }
        }

        /**
         * Copies the displayed address into the input each time the reused dialog is shown.
         */
        override fun onShow(dialog: DialogInterface) {
            (dialog as Dialog).requireViewById<AutoCompleteTextView>(R.id.de_autocomplete_email).setText(emailView.text.toString())
        }
    }

    companion object {
        val LOG = LoggerFactory.getLogger(OrderSummaryFragment::class.java)

        @JvmStatic
        fun startPurchase(activity: OrderActivity, order: Order, productGroup: ProductGroup, email: String?) {
            var email = email

            if (email != null) {
                // Trims every character up to and including a space, so control characters at
                // either end are removed too.
                email = email.trim { it <= ' ' }
            }

            val paymentMethodId = order.paymentMethod.id

            // The provider is looked up from the payment method id. VIPPS opens a separate
            // purchase activity, and every other provider builds a payment step inside the host
            // activity.
            when (Identifiable.find(PaymentProvider::class.java, paymentMethodId)) {
                // A delayed-activation order goes to ManualActivationActivity with request code 2;
                // any other order goes to PurchaseActivity with request code 1. Both carry the
                // same OrderRequestData under their own key.
                PaymentProvider.VIPPS -> if (order.isDelayedActivation) {
                    val intent = Intent(activity, ManualActivationActivity::class.java).setAction("action_init_purchase")

                    val builder = BundleBuilder(8)
                    (builder.bundle as Bundle).putSerializable(ManualActivationActivity.ARG_ORDER_KEY.value as String, OrderRequestData(order, activity.userProfile, email, productGroup))
                    intent.putExtras(builder.build())

                    activity.startActivityForResult(intent, 2)
                } else {
                    val intent = Intent(activity, PurchaseActivity::class.java)

                    val builder = BundleBuilder(8)
                    (builder.bundle as Bundle).putSerializable(PurchaseActivity.argOrderKey.value as String, OrderRequestData(order, activity.userProfile, email, productGroup))
                    intent.putExtras(builder.build())

                    activity.startActivityForResult(intent, 1)
                }

                else -> {
                    // The progress fragment is stored on the activity and shown while the payment
                    // step runs.
                    val progressFragment = ProgressFragment()
                    activity.paymentFragment = progressFragment

                    activity.showFragment(progressFragment, ProgressFragment::class.java.simpleName, false)

                    val session = activity.orderFlow
                    val manager = TicketCursorAdapter(activity, activity.customerNumber, activity.eventSubject, activity.settings)

                    // These session fields are set before the step is built, because the credit
                    // card branch reads session.order to choose its callback.
                    session.order = order
                    session.referenceId = email
                    session.environment = manager

                    val paymentType = order.paymentMethod.type

                    val step: DownloadStep = when (paymentType) {
                        PaymentMethodType.CREDIT_CARD_MOBILE -> {
                            // Delayed activation uses the transaction callback; otherwise the
                            // ticket callback is used.
                            val callback = if (session.order.isDelayedActivation) {
                                session.TransactionCallback()
                            } else {
                                session.TicketCallback()
                            }

                            CreditCardPaymentHandler(session.client, callback, session.profile, session.order, session.disposables)
                        }
                        // Invoices always use the ticket callback.
                        PaymentMethodType.INVOICE -> InvoicePaymentHandler(session.TicketCallback(), session.profile)
                        else -> throw IllegalArgumentException("Unsupported payment method " + paymentType.name)
                    }

                    session.step = step

                    step.dispose()
                }
            }
        }
    }
}
