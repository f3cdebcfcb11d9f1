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

import account.ResolutionFragment
import api.OrderResult
import api.RegistrationResponse
import bus.DefaultEventBus as FutureHandler
import dataset.Dataset
import app.ticket.type.TicketType
import app.order.Credentials
import app.order.Device
import app.order.Order
import app.order.PaymentMethod
import app.order.ProductGroup
import app.order.Ticket.TicketStatus
import device.DeviceResponse
import app.dialogs.Dialogs
import events.SourcedEvent
import parsing.GroupExtractor
import parsing.MatchFunction
import parsing.MatchPredicate
import parsing.MessageParser
import payment.PaymentConfirmationFragment
import payment.PaymentFragment
import profile.ProfileChecker
import purchase.OrderScreen
import app.database.LiveTicket
import app.database.OrderStatusUpdater as TicketStatusUpdater
import weblog.LogUploader

import no.ralmelin.android.activity.DatasetActivity
import no.ralmelin.android.activity.TicketsActivity
import no.ralmelin.android.utils.TrustedTime

import org.joda.time.DateTime

import retrofit2.HttpException

import t5.m0_2

/**
 * One callback object serving several unrelated roles; kind selects the branch in each method, and
 * target is cast to the type that branch expects, so a mismatched pair fails with a
 * ClassCastException on first use.
 */
class SwitchingHandler(val kind: Int, val target: Any?) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, com.google.firebase.components.ComponentFactory<Any?>
{

    override fun accept(o: Any?)
    {
        when (kind)
        {
            0 ->
            {
                val activity: TicketsActivity = target as TicketsActivity
                val ticket: Dataset = o as Dataset
                activity.setProgressVisible(false)
                if(ticket.isSuccessful()==false){
                    if(activity.dialogState.showErrors){
                        Dialogs.createResponseStatusDialog(activity,activity.datasetRepository.responseStatus()).show()
                        activity.dialogState.errorShown = true
                    }
                }
            }
            1 ->
            {
                val order: Order = o as Order
                FutureHandler.INSTANCE.post(SourcedEvent(OrderScreen::class.java, order))
            }
            2 ->
            {
                val fragment: PaymentFragment = target as PaymentFragment
                val it: OrderResult = o as OrderResult
                val productGroup: ProductGroup? = it.productGroup

                if (productGroup == null)
                {
                    fragment.onLoadFailed()
                }
                else
                {
                    val order = it.order
                    if (order == null)
                    {
                        fragment.onLoadFailed()
                    }
                    else
                    {
                        fragment.payButton.isEnabled = false
                        fragment.messageView.text = ""
                        val selectedItemPosition = fragment.paymentMethodSpinner.selectedItemPosition
                        val paymentMethod: PaymentMethod? = fragment.paymentMethodAdapter.paymentMethodAt(selectedItemPosition)
                        if (paymentMethod != null)
                        {
                            val fragmentArguments = Bundle()
                            fragmentArguments.putSerializable("extra_source", fragment.source)
                            val productCategory = PaymentConfirmationFragment()
                            val arguments = Bundle()
                            arguments.putAll(fragmentArguments)
                            arguments.putSerializable("extra_order", order)
                            arguments.putSerializable("extra_product_group", productGroup)
                            arguments.putSerializable("extra_payment_method", paymentMethod)
                            arguments.putSerializable("extra_calendars", it.calendars)
                            productCategory.arguments = arguments
                            // Fragment transactions are only committed while resumed; otherwise
                            // the child is parked and attached later.
                            if (fragment.isResumed)
                            {
                                val childFragmentManager = fragment.childFragmentManager
                                val backStackRecord = androidx.fragment.app.a_2(childFragmentManager)
                                backStackRecord.f(no.lornerix.android.R.id.fb_child_fragment, productCategory, null)
                                backStackRecord.i()
                                fragment.childFragment = productCategory
                            }
                            else
                            {
                                // Attached once the fragment is resumed
                                fragment.pendingChildFragment = productCategory
                            }
                        }
                        // The loader restarts for the product group even when no payment method is
                        // selected, so the screen reloads regardless of the confirmation step.
                        val args = Bundle()
                        args.putInt("bundle_product_group_id", productGroup.id)
                        fragment.loaderManager.d(1, args, fragment)
                    }
                }
            }
            3 ->
            {
                val fragment = target as ResolutionFragment
                val intent = o as PendingIntent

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

                val e = o as Throwable?

                if (e is HttpException)
                {
                    if (e.code() == HttpURLConnection.HTTP_FORBIDDEN)
                    {
                        // A 403 from the profile check still records the check time, using trusted
                        // time, so it is not retried until the next due check.
                        val prefs = checker.settings.preferences
                        val lastChecked = TrustedTime.currentTimeMillis()
                        prefs.edit().putLong("ProfileLastChecked", lastChecked).apply()
                    }
                }
            }
            else ->
            {
                val observer = target as LogUploader.UploadObserver
                observer.onError(o as Throwable?)
            }
        }
    }

    override fun apply(o: Any): Any?
    {
        when (kind)
        {
            0 ->
            {
                val activity: DatasetActivity = target as DatasetActivity
                val ticket: Dataset = o as Dataset
                val datasetsLastChecked = activity.settings.preferences.getLong("DatasetsLastChecked", 0L)
                val updateInterval = activity.updateInterval
                // A missing DatasetsLastChecked reads as 0, which the interval treats as the
                // epoch, so a first run is normally due.
                val datasetsDue: Boolean = updateInterval.isExpired(datasetsLastChecked, System.currentTimeMillis())

                val prefs: SharedPreferences = activity.settings.preferences
                val datasetProductFlag: Boolean = prefs.getBoolean("dataset_product_flag", false)
                val isDatasetProductExpired: Int = if(datasetProductFlag){
                    1
                } else {
                    val expires: Long = prefs.getLong("dataset_product_expires", 0)
                    if(DateTime(expires).isBefore(TrustedTime.now())) 1 else 0
                }
                // Predefined-area ticket types force a refresh only once the dataset product has
                // expired, either by flag or by its stored expiry time lying before trusted now.
                val ticketHasPredefinedArea: Boolean = if(isDatasetProductExpired==1){
                    ticket.ticketTypes().contains(TicketType.PERIOD_PREDEFINED) || ticket.ticketTypes().contains(TicketType.SINGLE_PREDEFINED)
                } else {
                    false
                }

                // Emits the dataset when either the update interval has lapsed or a
                // predefined-area ticket needs it; otherwise emits the empty result so nothing
                // downstream runs.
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
                return Credentials(response.userId, mobileToken)
            }
            2 ->
            {
                val parser: MessageParser = target as MessageParser
                val message = o as String
                val maybeMessage = io.reactivex.Maybe.just(message)
                val adapter = MatchFunction(parser)
                // The message is matched, non-matches are dropped, and the groups of the match are
                // extracted; an unmatched message yields an empty result.
                val matched = maybeMessage.map(FunctionWrapper(7, adapter))
                val filtered = matched.filter(ConsumerPredicateAdapter(3, MatchPredicate.INSTANCE))

                return filtered.map(FunctionWrapper(8, GroupExtractor.INSTANCE))
            }
            3 ->
            {
                val ticket: Dataset = o as Dataset
                return ticket.products()
            }
            4 ->
            {
                val device: Device = target as Device
                val response: DeviceResponse = o as DeviceResponse
                val deviceId = response.deviceId()

                // Trims leading and trailing characters at or below space, which covers whitespace
                // and control characters; a null id stays null.
                device.deviceId = deviceId?.trim { it <= ' ' }
                device.details = response.details()
                return device
            }
            5 ->
            {
                val updater = target as TicketStatusUpdater
                @Suppress("UNCHECKED_CAST")
                val liveTickets = o as List<LiveTicket>
                val now = TrustedTime.now()
                // Earliest upcoming activation or expiry among the remaining tickets
                var time: DateTime? = null
                for (ticket in liveTickets)
                {
                    val before = ticket.validTo.isBefore(now)
                    val status = ticket.status
                    if (before)
                    {
                        // A ticket past expiration is closed out; delayed-activation tickets get
                        // their own expired status so they stay distinguishable from ordinary
                        // expiry.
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
                    if (status == inactive && activationTime.isBefore(now))
                    {
                        // The broadcast is sent only when the status row actually changed and
                        // validFrom falls inside the activation window relative to now.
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
                    // Only tickets not yet past activation reach this point, so the earliest
                    // pending activation time is kept as the next point of interest.
                    if (status == inactive && (time == null || activationTime.isBefore(time)))
                    {
                        time = activationTime
                        continue
                    }
                    val active = TicketStatus.ACTIVE
                    val expirationTime = ticket.validTo
                    // Active and delayed tickets contribute their expiration, so time ends as the
                    // minimum over pending activations and expirations.
                    if ((status == active || status == TicketStatus.DELAYED_ACTIVATION) && (time == null || expirationTime.isBefore(time)))
                    {
                        time = expirationTime
                    }
                }
                // An empty optional means no ticket is waiting on a future activation or expiry;
                // otherwise it carries the earliest such time.
                return if (time == null) io.reactivex.Maybe.empty<DateTime>() else io.reactivex.Maybe.just(time)
            }
            else ->
            {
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
                // Concurrency for the merged mapping is unbounded.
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
                return target
            }
            1 ->
            {
                val app: k5.e = container.a(k5.e::class.java)
                val analyticsDeferred = container.g(q5.a_2::class.java)
                val deferredAnalyticsConnector = container.g(l5.a_2::class.java)
                val sessionSettingsProviderProvider = container.a(l6.d_2::class.java)

                app.a()
                val context: Context = app.a
                val packageName = context.packageName
                Log.i("FirebaseCrashlytics", "Initializing Firebase Crashlytics 18.3.6 for $packageName", null)
                val fileStore = y5.d_2(context)

                val idManager = t5.d0_2(app)

                val dataCollectionArbiter = t5.i0_2(context, packageName, sessionSettingsProviderProvider, idManager)

                val breadcrumbSource = q5.b_2(analyticsDeferred)

                val crashlyticsNativeComponentDeferred = p5.b_2(deferredAnalyticsConnector)

                val isSuccessfulHandler = t5.h0_2.a("Crashlytics Exception Handler")

                val controller = t5.y_2(
                    app,
                    dataCollectionArbiter,
                    breadcrumbSource,
                    idManager,
                    p5.a_2(crashlyticsNativeComponentDeferred),
                    c0.c_2(4, crashlyticsNativeComponentDeferred),
                    fileStore,
                    isSuccessfulHandler
                )

                app.a()
                val googleAppId = app.c.b
                val mappingFileId = t5.f_2.e(context)

                val buildIdInfoList: MutableList<t5.d_2> = ArrayList()
                val libraryNameId = t5.f_2.f(context, "com.google.firebase.crashlytics.build_ids_lib", "array")
                val buildIdsArchId = t5.f_2.f(context, "com.google.firebase.crashlytics.build_ids_arch", "array")
                val buildIdsBuildId = t5.f_2.f(context, "com.google.firebase.crashlytics.build_ids_build_id", "array")

                // Build-id info is read only when all three resource arrays exist and have equal
                // length; otherwise the list stays empty and startup continues.
                if (libraryNameId != 0 && buildIdsArchId != 0 && buildIdsBuildId != 0)
                {
                    val resources = context.resources
                    val libraryName = resources.getStringArray(libraryNameId)
                    val buildIdArch = context.resources.getStringArray(buildIdsArchId)
                    val buildId = context.resources.getStringArray(buildIdsBuildId)

                    if (libraryName.size == buildId.size && buildIdArch.size == buildId.size)
                    {

                        for (index in buildId.indices)
                        {
                            buildIdInfoList.add(t5.d_2(libraryName[index], buildIdArch[index], buildId[index]))
                        }
                    }
                    else
                    {
                        String.format("Lengths did not match: %d %d %d", libraryName.size, buildIdArch.size, buildId.size)
                        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
                    }
                }
                else
                {
                    String.format("Could not find resources: %d %d %d", libraryNameId, buildIdsArchId, buildIdsBuildId)
                    Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
                }


                Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)

                for (buildIdInfo in buildIdInfoList)
                {
                    String.format("Build id for %s on %s: %s", buildIdInfo.a, buildIdInfo.b, buildIdInfo.c)

                    Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
                }

                val nativeLibraryExists = q5.c_2(context)

                val nativeVersionMeta: t5.a_2
                val installIdProvider: String
                val buildVersion: String
                try
                {
                    val packageName2 = context.packageName
                    val installerPackageName = dataCollectionArbiter.d()
                    val pi: PackageInfo = context.packageManager.getPackageInfo(packageName2, 0)
                    val versionCode = Integer.toString(pi.versionCode)
                    buildVersion =  versionCode
                    // A missing versionName falls back to "0.0".
                    installIdProvider = pi.versionName ?: "0.0"
                    nativeVersionMeta =
                        t5.a_2(googleAppId, mappingFileId, buildIdInfoList, installerPackageName, packageName2, versionCode, installIdProvider, nativeLibraryExists)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("FirebaseCrashlytics", "Error retrieving app package info.", e)
                    return null
                }

                Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)
                val executor = t5.h0_2.a("com.google.firebase.crashlytics.startup")
                val intercept = k5.b_2()
                val installer = dataCollectionArbiter.d()
                val timeProvider = y8.z()
                val settingsParser = t1.v_2(timeProvider)
                val settingsCache = t1.v_2(fileStore)
                val locale = Locale.US
                val settingsCall = q2.v_2(
                    String.format(
                        locale,
                        "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/%s/settings",
                        googleAppId
                    ),
                    intercept
                )

                val deviceRegex = t5.i0_2.h.toRegex()
                val man = Build.MANUFACTURER.replace(deviceRegex, "")

                val model = Build.MODEL.replace(deviceRegex, "")

                val deviceModel = String.format(locale, "%s/%s", man, model)
                val osBuildVersion = Build.VERSION.INCREMENTAL.replace(deviceRegex, "")
                val osDisplayVersion = Build.VERSION.RELEASE.replace(deviceRegex, "")
                // The instance id hashes the sorted, dash-stripped, lowercased non-null parts, so
                // the part order does not matter; if all are null the id is null.
                val idParts = arrayOf<String?>(
                    t5.f_2.e(context), googleAppId, installIdProvider, buildVersion
                )

                val normalizedParts = ArrayList<String>()
                for (i in 0 until 4) {
                    val s = idParts[i]
                    if (s != null) {
                        normalizedParts.add(s.replace("-", "").lowercase(Locale.US))
                    }
                }

                Collections.sort(normalizedParts)
                val token = StringBuilder()
                for(element in normalizedParts){
                    token.append(element)
                }
                val tokenString = token.toString()
                val instanceId = if (tokenString.length > 0) t5.f_2.k(tokenString) else null

                val installSource = (if (installer != null) t5.e0_2.APP_STORE else t5.e0_2.DEVELOPER).f
                val settingsRequest = a6.h_2(googleAppId, deviceModel, osBuildVersion, osDisplayVersion, dataCollectionArbiter, instanceId, installIdProvider, buildVersion, installSource)

                val settings = a6.e(context, settingsRequest, timeProvider, settingsParser, settingsCache, settingsCall, idManager)

                val cacheBehavior = a6.c_2.USE_CACHE
                // A changed instance identifier disables use of the cached settings.
                val instanceChanged = !settings.a.getSharedPreferences("com.google.firebase.crashlytics", 0)
                    .getString("existing_instance_identifier", "").equals(settings.b.f)
                val taskReference = settings.i
                val settingsReference = settings.h
                // Cached settings are only reused while the instance identifier is unchanged
                val cachedSettings = if (!instanceChanged) settings.a(cacheBehavior) else null
                val settingsTask: u3.j_2<Void?>
                if (cachedSettings != null) {
                    settingsReference.set(cachedSettings)
                    taskReference.get().d(cachedSettings)
                    settingsTask = u3.m_2.d<Void?>(null)
                } else {
                    // Expired cached settings are published right away as a stopgap while fresh
                    // settings are fetched.
                    val expiredSettings = settings.a(a6.c_2.IGNORE_CACHE_EXPIRATION)
                    if (expiredSettings != null) {
                        settingsReference.set(expiredSettings)
                        taskReference.get().d(expiredSettings)
                    }
                    val arbiter = settings.g
                    val automaticTask = arbiter.f.a
                    val explicitTask = synchronized(arbiter.b) {
                        arbiter.c.a
                    }
                    // Continue with whichever of the two tasks completes first
                    val raceSource = u3.k_2<Void?>()
                    val onComplete = m0_2(0, raceSource)
                    automaticTask.e(executor, onComplete)
                    explicitTask.e(executor, onComplete)
                    val onSettingsFetched = a6.d_2(settings)
                    settingsTask = raceSource.a.m(executor, onSettingsFetched)
                }

                settingsTask.e(executor, androidx.activity.l_2())
                // Startup runs with the settings resolved so far; further work is scheduled on the
                // startup executor.
                val didSucceed = controller.c(nativeVersionMeta, settings)
                u3.m_2.c(executor, p5.c_2(didSucceed, controller, settings))
                return p5.d_2(controller)
            }
            else ->
            {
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
