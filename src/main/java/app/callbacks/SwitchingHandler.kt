/*
 * Bundles unrelated callbacks into one class that is at once an RxJava Function, an RxJava
 * Consumer and a Firebase ComponentFactory. kind picks the branch, and target carries whatever
 * object that branch casts it to: an activity, fragment, repository, token string, parser, mapper
 * or qualifier. Each method runs a when over kind, so an instance only works through the interface
 * and kind its creator meant, and a mismatched target or argument fails with ClassCastException.
 * accept branches react to results or errors by updating UI, settings or the event bus; apply
 * branches map values or build Maybe and Flowable pipelines; create builds Firebase components.
 */
package app.callbacks

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor

import app.wizard.WizardPageFragment as ResolutionFragment
import payment.CalendarSelection as OrderResult
import payment.model.ConfirmCardRegistrationResponse as RegistrationResponse
import bus.DefaultEventBus as FutureHandler
import config.MobileConfiguration as Dataset
import app.ticket.type.TicketType
import app.order.CreditCardPaymentMethod as Credentials
import app.order.ProductOption as Device
import app.order.Order
import app.order.PaymentMethod
import app.order.ProductGroup
import app.order.Ticket.TicketStatus
import profile.model.MobileProfileResponse as DeviceResponse
import app.dialogs.Dialogs
import events.ResultEvent as SourcedEvent
import parsing.GroupExtractor
import parsing.MatchFunction
import parsing.MatchPredicate
import app.sms.PostalCodeRegex as MessageParser
import app.buy.ProductCategoryFragment as PaymentConfirmationFragment
import app.buy.BuyFragment as PaymentFragment
import app.sales.ProfileRepository as ProfileChecker
import app.payment2.SelectTicketFragment as OrderScreen
import app.database.LiveTicket
import app.database.OrderStatusUpdater as TicketStatusUpdater
import ca.Callback as UploadObserver

import no.ralmelin.android.activity.BaseActivity as DatasetActivity
import no.ralmelin.android.activity.TicketsActivity
import no.ralmelin.android.utils.TrustedTime

import org.joda.time.DateTime

import retrofit2.HttpException

/**
 * kind and target are fixed at construction, so the branch taken is settled once per instance.
 */
class SwitchingHandler(val kind: Int, val target: Any?) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, com.google.firebase.components.ComponentFactory<Any?>
{

    override fun accept(o: Any?)
    {
        // Cases 0 to 4 each cast target to their own type; any other kind, negative included,
        // treats target as an UploadObserver and forwards o to it as an error.
        when (kind)
        {
            0 ->
            {
                val activity: TicketsActivity = target as TicketsActivity
                val ticket: Dataset = o as Dataset
                // The progress indicator is hidden in every case; the dialog is shown and
                // refreshing set only when the configuration reports itself unconfigured and a
                // sync is pending.
                activity.setProgressVisible(false)
                if(ticket.isConfigured()==false){
                    if(activity.settings.pendingSync){
                        Dialogs.createConnectionRequiredDialog(activity,activity.profileEvents.getContactInfo()).show()
                        activity.settings.refreshing = true
                    }
                }
            }
            1 ->
            {
                val order: Order = o as Order
                // Posts a ResultEvent carrying OrderScreen's class and the order to the
                // DefaultEventBus singleton.
                FutureHandler.INSTANCE.post(SourcedEvent(OrderScreen::class.java, order))
            }
            2 ->
            {
                val fragment: PaymentFragment = target as PaymentFragment
                val it: OrderResult = o as OrderResult
                val productGroup: ProductGroup? = it.productGroup

                // A missing product group or a missing order both fall back to refreshState(); the
                // confirmation step runs only when both are present.
                if (productGroup == null)
                {
                    fragment.refreshState()
                }
                else
                {
                    val order = it.order
                    if (order == null)
                    {
                        fragment.refreshState()
                    }
                    else
                    {
                        // The buy button is disabled and the price cleared before the payment
                        // method is looked up, so this happens even when no method is selected.
                        fragment.buyButton.isEnabled = false
                        fragment.priceView.text = ""
                        val selectedItemPosition = fragment.paymentSpinner.selectedItemPosition
                        // When getPaymentMethod yields null for the spinner position, no
                        // confirmation fragment is built, but the loader below is still restarted.
                        val paymentMethod: PaymentMethod? = fragment.paymentAdapter.getPaymentMethod(selectedItemPosition)
                        if (paymentMethod != null)
                        {
                            val fragmentArguments = Bundle()
                            fragmentArguments.putSerializable("extra_source", fragment.launchSource)
                            val productCategory = PaymentConfirmationFragment()
                            val arguments = Bundle()
                            // The source extra is copied in through putAll, then order, group,
                            // payment method and calendars are added under their extra_ keys.
                            arguments.putAll(fragmentArguments)
                            arguments.putSerializable("extra_order", order)
                            arguments.putSerializable("extra_product_group", productGroup)
                            arguments.putSerializable("extra_payment_method", paymentMethod)
                            arguments.putSerializable("extra_calendars", it.calendars)
                            productCategory.arguments = arguments
                            // A transaction is committed only while the host is resumed, since
                            // committing after state is saved throws IllegalStateException.
                            if (fragment.isResumed)
                            {
                                val childFragmentManager = fragment.childFragmentManager
                                val backStackRecord = childFragmentManager.beginTransaction()
                                backStackRecord.replace(no.lornerix.android.R.id.fb_child_fragment, productCategory, null)
                                backStackRecord.commit()
                                // currentFragment tracks the child now shown in fb_child_fragment.
                                fragment.currentFragment = productCategory
                            }
                            else
                            {
                                // Attached once the fragment is resumed
                                fragment.pendingFragment = productCategory
                            }
                        }
                        val args = Bundle()
                        args.putInt("bundle_product_group_id", productGroup.groupId)
                        // restartLoader drops any running loader with id 1 and starts a new one
                        // for this group id, with the fragment as its callbacks.
                        fragment.loaderManager.restartLoader(1, args, fragment)
                    }
                }
            }
            3 ->
            {
                val fragment = target as ResolutionFragment
                val intent = o as PendingIntent

                // Launches the PendingIntent's sender; the result comes back to this fragment's
                // onActivityResult with request code 8. The null and zero arguments mean no
                // fill-in intent, no flag changes and no options.
                fragment.startIntentSenderForResult(
                    intent.intentSender,
                    8,
                    null,
                    0,
                    0,
                    0,
                    null
                )
            }
            4 ->
            {
                val checker: ProfileChecker = target as ProfileChecker

                // o may be null; null and every non-HTTP error fail the is-check and nothing
                // happens.
                val e = o as Throwable?

                if (e is HttpException)
                {
                    // Only an HTTP 403 writes ProfileLastChecked; other codes leave the stored
                    // value alone, and apply() saves it asynchronously.
                    if (e.code() == HttpURLConnection.HTTP_FORBIDDEN)
                    {
                        val prefs = checker.settings.preferences
                        val lastChecked = TrustedTime.currentTimeMillis()
                        prefs.edit().putLong("ProfileLastChecked", lastChecked).apply()
                    }
                }
            }
            else ->
            {
                // The throwable, possibly null, goes straight to the observer's onError.
                val observer = target as UploadObserver<*, *>
                observer.onError(o as Throwable?)
            }
        }
    }

    override fun apply(o: Any): Any?
    {
        // Results differ by kind: cases 0, 2 and 5 return a Maybe, the default case a Flowable,
        // and cases 1, 3 and 4 plain objects, so callers must cast by the kind they built.
        when (kind)
        {
            0 ->
            {
                val activity: DatasetActivity = target as DatasetActivity
                val ticket: Dataset = o as Dataset
                val datasetsLastChecked = activity.settings.preferences.getLong("DatasetsLastChecked", 0L)
                val updateInterval = activity.preferenceStore
                // A missing DatasetsLastChecked reads as 0L; staleness is judged against
                // System.currentTimeMillis(), while the expiry check below uses TrustedTime.
                val datasetsDue: Boolean = updateInterval.isStale(datasetsLastChecked, System.currentTimeMillis())

                val prefs: SharedPreferences = activity.settings.preferences
                val datasetProductFlag: Boolean = prefs.getBoolean("dataset_product_flag", false)
                // A set dataset_product_flag counts as expired outright; otherwise the product is
                // expired only if dataset_product_expires lies before TrustedTime.now(), and a
                // missing expiry reads as 0, the epoch, so it counts as expired too.
                val isDatasetProductExpired: Int = if(datasetProductFlag){
                    1
                } else {
                    val expires: Long = prefs.getLong("dataset_product_expires", 0)
                    if(DateTime(expires).isBefore(TrustedTime.now())) 1 else 0
                }
                // Predefined-area types matter only once the product counts as expired; example:
                // flag false, expires 0 and ticketTypes containing SINGLE_PREDEFINED give
                // isDatasetProductExpired 1 and a true result.
                val ticketHasPredefinedArea: Boolean = if(isDatasetProductExpired==1){
                    ticket.ticketTypes.contains(TicketType.PERIOD_PREDEFINED) || ticket.ticketTypes.contains(TicketType.SINGLE_PREDEFINED)
                } else {
                    false
                }

                // Maybe.just lets the dataset continue downstream; Maybe.empty completes with no
                // value, so that element goes no further.
                if (datasetsDue || ticketHasPredefinedArea)
                {
                    return io.reactivex.Maybe.just(ticket)
                }
                else
                {
                    return io.reactivex.Maybe.empty<Any>()
                }
            }
            1 ->
            {
                val mobileToken = target as String
                val response = o as RegistrationResponse
                // target must be the mobile token; the result pairs the response's
                // registrationName with it.
                return Credentials(response.registrationName, mobileToken)
            }
            2 ->
            {
                val parser: MessageParser = target as MessageParser
                val message = o as String
                // Nothing runs until the Maybe is subscribed; then the message is matched through
                // MatchFunction with the parser, matches failing MatchPredicate are dropped,
                // leaving an empty Maybe, and GroupExtractor maps what remains.
                val maybeMessage = io.reactivex.Maybe.just(message)
                val adapter = MatchFunction(parser)
                // The wrappers only adapt these functions to RxJava's interfaces; the kind numbers
                // passed do not change what they call.
                val matched = maybeMessage.map(FunctionWrapper(7, adapter))
                val filtered = matched.filter(ConsumerPredicateAdapter(3, MatchPredicate.INSTANCE))

                return filtered.map(FunctionWrapper(8, GroupExtractor.INSTANCE))
            }
            3 ->
            {
                val ticket: Dataset = o as Dataset
                return ticket.productInfo
            }
            4 ->
            {
                val device: Device = target as Device
                val response: DeviceResponse = o as DeviceResponse
                val deviceId = response.email()

                // A null email leaves name null; otherwise characters at or below the space code
                // point, control characters included, are trimmed from both ends.
                device.name = deviceId?.trim { it <= ' ' }
                device.active = response.receipt()
                // The Device passed as target is mutated and returned, so every call through this
                // handler updates that one object.
                return device
            }
            5 ->
            {
                val updater = target as TicketStatusUpdater
                @Suppress("UNCHECKED_CAST")
                val liveTickets = o as List<LiveTicket>
                // now is read once, so every ticket in this pass is judged against the same
                // instant.
                val now = TrustedTime.now()
                // Earliest upcoming activation or expiry among the remaining tickets
                var time: DateTime? = null
                for (ticket in liveTickets)
                {
                    val before = ticket.validTo.isBefore(now)
                    val status = ticket.status
                    // Tickets past validTo are marked expired whatever their prior status:
                    // DELAYED_ACTIVATION ones get DELAYED_ACTIVATION_EXPIRED, all others EXPIRED,
                    // and they never feed the next-event time.
                    if (before)
                    {
                        if (status == TicketStatus.DELAYED_ACTIVATION)
                        {
                            updater.updateStatus(ticket, TicketStatus.DELAYED_ACTIVATION_EXPIRED)
                            continue
                        }
                        updater.updateStatus(ticket, TicketStatus.EXPIRED)
                        continue
                    }
                    val inactive = TicketStatus.INACTIVE
                    val activationTime = ticket.validFrom
                    // An INACTIVE ticket whose validFrom has passed becomes ACTIVE; the broadcast
                    // goes out only when updateStatus reports a changed row and isStale returns
                    // false, while a null store makes the comparison false and sends nothing.
                    if (status == inactive && activationTime.isBefore(now))
                    {
                        if (updater.updateStatus(ticket, TicketStatus.ACTIVE) > 0)
                        {
                            val millis = ticket.validFrom.millis
                            val nowMillis = now.millis
                            if (updater.store?.isStale(millis, nowMillis) == false)
                            {
                                val intent = Intent("ticket_changed_to_active")
                                updater.broadcastManager.sendBroadcast(intent)
                            }
                        }
                        continue
                    }
                    // An INACTIVE ticket with a future validFrom becomes the candidate only if it
                    // is the earliest seen; otherwise it falls through and fails the status check
                    // below.
                    if (status == inactive && (time == null || activationTime.isBefore(time)))
                    {
                        time = activationTime
                        continue
                    }
                    val active = TicketStatus.ACTIVE
                    val expirationTime = ticket.validTo
                    // ACTIVE and DELAYED_ACTIVATION tickets offer their validTo. Example: an
                    // inactive ticket activating at 10:00 and an active one expiring at 09:00 give
                    // time 09:00 in either list order.
                    if ((status == active || status == TicketStatus.DELAYED_ACTIVATION) && (time == null || expirationTime.isBefore(time)))
                    {
                        time = expirationTime
                    }
                }
                // An empty Maybe means no ticket has a pending activation or expiry, as with an
                // empty list or all tickets expired.
                return if (time == null) io.reactivex.Maybe.empty<DateTime>() else io.reactivex.Maybe.just(time)
            }
            else ->
            {
                // target is the mapper and o the list; the list is checked before the mapper, so
                // with both null the error names the source.
                @Suppress("UNCHECKED_CAST")
                val function = target as io.reactivex.functions.Function<Any?, io.reactivex.MaybeSource<Any?>>?
                @Suppress("UNCHECKED_CAST")
                val list = o as List<Any?>?
                if (list == null)
                {
                    throw NullPointerException("source is null")
                }
                val source = io.reactivex.Flowable.fromIterable(list)
                if (function == null)
                {
                    throw NullPointerException("mapper is null")
                }
                // verifyPositive on Int.MAX_VALUE always passes; flatMapMaybe then subscribes to
                // every mapped source at once, emits results in completion order rather than list
                // order, and with delayErrors false the first error ends the stream.
                io.reactivex.internal.functions.ObjectHelper.verifyPositive(Int.MAX_VALUE, "maxConcurrency")
                return source.flatMapMaybe(function, false, Int.MAX_VALUE)
            }
        }
    }

    override fun create(container: com.google.firebase.components.ComponentContainer): Any?
    {
        when (kind)
        {
            0 ->
            {
                // Returns the preset target as the component without touching the container.
                return target
            }
            1 ->
            {
                // The FirebaseApp is fetched only to log its package name; the returned instance
                // comes from FirebaseCrashlytics.getInstance(), not from the container.
                val app = container.get(com.google.firebase.FirebaseApp::class.java)

                val context: Context = app.applicationContext
                val packageName = context.packageName
                Log.i("FirebaseCrashlytics", "Initializing Firebase Crashlytics 18.3.6 for $packageName", null)
                // Crashlytics itself is not served here; the stand-in logs what the program reports.
                return com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
            }
            else ->
            {
                // target must be the Qualified key of an executor; the heartbeat controller
                // receives the app context, the app's persistence key, every registered
                // HeartBeatConsumer, a provider for UserAgentPublisher and that executor.
                val qualified = target as com.google.firebase.components.Qualified<*>
                val instance = com.google.firebase.heartbeatinfo.DefaultHeartBeatController(
                    container.get(Context::class.java),
                    container.get(com.google.firebase.FirebaseApp::class.java).persistenceKey,
                    container.setOf(com.google.firebase.heartbeatinfo.HeartBeatConsumer::class.java),
                    container.getProvider(com.google.firebase.platforminfo.UserAgentPublisher::class.java),
                    container.get(qualified) as Executor
                )

                return instance
            }
        }
    }
}
