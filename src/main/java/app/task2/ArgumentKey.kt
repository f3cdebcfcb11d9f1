/*
 * Packs several callback and helper roles into one class. Each constructor fixes a kind number and
 * the value that kind works with. Each method casts value to the type it expects, so calling a
 * method that does not match the instance's kind fails with ClassCastException. For example, the
 * no-argument constructor gives kind 9 with a one-count latch, which onSuccess, onFailure and
 * onCanceled all release.
 */
package app.task2

import android.app.Application
import android.os.RemoteException
import android.util.Log
import android.view.ViewGroup
import app.cache.ServerDateInterceptor
import app.common.Checks
import app.crash.SubscriptionSource
import app.dynamic.DelegateHolder
import app.dynamic.DelegateSource
import app.map.delegate.ProjectionDelegate
import app.map.model.MapProjection
import app.map.view.MapDelegate
import app.net.concurrent.Scheduler
import app.net.connect.ConnectionRegistry
import app.order.DurationType
import app.report.StringBuilderUtil
import app.tasks.CanceledListener
import app.tasks.CompletionCallback
import app.tasks.FailureListener
import app.tasks.OnCompleteListener
import app.tasks.OnSuccessListener
import app.tasks.PendingTask
import app.tasks.TaskSource
import com.google.android.gms.maps.model.RuntimeRemoteException
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.joda.time.Days
import org.joda.time.Hours

/** Shared implementation whose role is chosen by [kind]; [value] holds the object it works on. */
class ArgumentKey(

    val kind: Int,

    var value: Any?

) : OnCompleteListener<Any?>, CanceledListener, FailureListener, OnSuccessListener<Any?>,
    SubscriptionSource, ServerDateInterceptor.ServerDateTarget {

    constructor(context: Application) : this(12, context)

    constructor(durationUnit: DurationType) : this(14, durationUnit)

    /**
     * Delegates to the ConnectionRegistry constructor, so the result has kind 15.
     */
    constructor(timeUnit: TimeUnit) : this(ConnectionRegistry(Scheduler.DEFAULT, timeUnit))

    constructor(callback: CompletionCallback) : this(8, callback)

    constructor(source: DelegateSource) : this(6, source.also { Checks.checkNotNull(it) })

    constructor() : this(9, CountDownLatch(1))

    constructor(text: String) : this(13, text)

    constructor(group: ViewGroup) : this(3, group.overlay)

    constructor(connections: ConnectionRegistry) : this(15, connections)

    /**
     * Kinds 1, 2, 10 and 15 get a fresh HashMap, ArrayList, null, or a registry using
     * TimeUnit.MINUTES; any other kind gets an empty ArrayDeque.
     */
    constructor(kind: Int) : this(kind, when (kind) {
        1 -> HashMap<Any?, Any?>()
        2 -> ArrayList<Any?>()
        10 -> null
        15 -> ConnectionRegistry(Scheduler.DEFAULT, TimeUnit.MINUTES)
        else -> ArrayDeque<Any?>()
    })

    constructor(field: Field) : this(11, field)

    override fun onSubscribe(subscription: StringBuilderUtil) {
        // Replaces value whatever the kind, so the earlier value is no longer held by this
        // instance.
        value = subscription

        // the result of the debug check is not used
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }

    override fun onSuccess(result: Any?) {
        // Kind 8 reports completion to the callback; every other kind expects a CountDownLatch.
        when (kind) {
            8 -> {
                (value as CompletionCallback).onCompleted()
            }

            else -> {
                (value as CountDownLatch).countDown()
            }
        }
    }

    override fun onFailure(exception: Exception) {

        (value as CountDownLatch).countDown()

    }

    override fun onCanceled() {
        (value as CountDownLatch).countDown()
    }

    /**
     * DAYS counts days and any other unit is treated as hours, so an amount of 2 gives 2880
     * minutes for DAYS and 120 otherwise.
     */
    fun toMinutes(amount: Int): Int = if ((value as DurationType) == DurationType.DAYS) {
        Days.days(amount).toStandardMinutes().minutes
    } else {
        Hours.hours(amount).toStandardMinutes().minutes
    }

    fun projection(): MapProjection {
        try {
            return (value as ProjectionDelegate).getProjection()
        } catch (e: RemoteException) {
            // Rewraps the checked RemoteException as RuntimeRemoteException so callers need not
            // declare it.
            throw RuntimeRemoteException(e)
        }

    }

    override fun onComplete(task: PendingTask<Any?>) {

        @Suppress("UNCHECKED_CAST")
        val taskSource = value as TaskSource<Any?>

        // Only failures are forwarded to the task source; a successful task sets nothing here.
        if (!task.isSuccessful()) {

            taskSource.setException(task.getException()!!)

        }

    }

    fun onDelegateCreated(delegate: MapDelegate) {
        val holder = value as DelegateHolder
        holder.delegate = delegate

        // The delegate is stored before the queued actions run, and the queue and pending state
        // are cleared only after all of them have run.
        for (action in holder.pendingActions) {
            action.execute()
        }

        (value as DelegateHolder).pendingActions.clear()

        (value as DelegateHolder).pendingState = null
    }

}
