/*
 * Runs one of several unrelated actions picked by kind, with first and second cast to the types
 * that action needs. Kinds 0 to 8 each have their own branch, and every other value runs the
 * ticket-download error handling. A kind paired with the wrong argument types fails with
 * ClassCastException at the casts. Several branches lock a shared object or complete a future,
 * task or latch passed in by the caller, so the caller must build each instance with matching
 * arguments.
 */
package app.dispatch

import android.app.AlertDialog
import android.app.job.JobParameters
import android.content.DialogInterface
import android.database.SQLException
import android.util.Log
import androidx.fragment.app.strictmode.Violation
import app.callbacks.OrderDismissListener
import app.components.Disposable
import app.db.TrackedDatabase
import app.dialogs.Dialogs
import app.futures.FutureState
import app.futures.ResultFuture
import app.futures.SettableFuture
import app.logging.TransportLogger
import app.payment2.DownloadResult
import app.payment2.SelectTicketFragment
import app.results.PendingResult
import app.tasks.TaskSource
import app.transport.ForcedSender
import app.transport.Priority
import app.transport.TransportRuntime
import app.transport.TransportWrapper
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.v_2
import no.ralmelin.android.storage.ProductGroupRepository
import no.lornerix.android.R
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

class DispatchTask(
        @JvmField val kind: Int,
        @JvmField val first: Any,
        @JvmField val second: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val msg = first as String
                val violation = second as Violation
                // The violation is logged before it is thrown, so it is recorded even though it
                // then propagates out of run.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $msg", violation)
                throw violation
            }
            1 -> {
                val database = first as TrackedDatabase
                val tables = second as Array<String>
                val tracker = database.tracker
                // One copy is made before locking, and that same array goes to every notified
                // observer rather than the caller's array.
                val tableNames = tables.copyOf()
                // Holding the map's lock keeps the set of observers from changing while it is
                // iterated.
                synchronized(tracker.observerMap) {
                    for ((observer, wrapper) in tracker.observerMap) {
                        // Observers registered by the client itself are not notified here
                        if (observer !is TrackedDatabase.ClientObserver) {
                            wrapper.notifyTables(tableNames)
                        }
                    }
                }
            }
            2 -> {
                val service = first as JobInfoSchedulerService
                val params = second as JobParameters
                service.jobFinished(params, false)
            }
            3 -> {
                val result = first as PendingResult
                val future = second as ResultFuture
                synchronized(result) {
                    // A null values list means results are not being gathered yet, so the future
                    // is queued in pendingProviders; otherwise its value is read now, under the
                    // same lock, and appended.
                    if (result.values == null) {
                        result.pendingProviders.add(future)
                    } else {
                        val value = future.get()
                        result.values!!.add(value)
                    }
                }
            }
            4 -> {
                // Only the entry's key is used: it is disposed, and the value is ignored.
                val entry: Any = (first as Map.Entry<*, *>).key
                (entry as Disposable).dispose()
            }
            5 -> {
                val task = first as Callable<*>
                val future = second as SettableFuture.Completer
                try {
                    val value = task.call()
                    val outer = (future as SettableFuture.CompleterImpl).outer
                    // A null result is stored as the shared null marker
                    val result = value ?: FutureState.NULL
                    // The compare-and-set expects null, which stands for an unset future, so it
                    // succeeds only once; if a value is already present, the new result is dropped
                    // and complete is not called.
                    if (FutureState.atomicHelper.casValue(outer, null, result)) {
                        FutureState.complete(outer)
                    }
                } catch (e: Exception) {
                    (future as SettableFuture.CompleterImpl).setException(e)
                    return
                }
            }
            6 -> {
                val task = first as Runnable
                val future = second as SettableFuture.Completer
                try {
                    task.run()
                    val outer = (future as SettableFuture.CompleterImpl).outer
                    // A Runnable has no result, so success is always recorded as the null marker.
                    val result = FutureState.NULL
                    if (FutureState.atomicHelper.casValue(outer, null, result)) {
                        FutureState.complete(outer)
                    }
                } catch (e: Exception) {
                    (future as SettableFuture.CompleterImpl).setException(e)
                    return
                }
            }
            7 -> {
                val sender = first as ForcedSender
                val latch = second as CountDownLatch
                try {
                    val transport = sender.transport
                    val priority = Priority.HIGHEST
                    if (transport is TransportWrapper) {
                        // The wrapped event is rescheduled with the highest priority.
                        val event = transport.delegate.withPriority(priority)
                        TransportRuntime.getInstance().scheduler.schedule(event, 1)
                    } else {
                        val tag = TransportLogger.tag("ForcedSender")
                        // Level 5 is Log.WARN, so the message is only formatted when warnings are
                        // enabled for the tag.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                        }
                    }
                } catch (e: SQLException) {
                }
                // This is reached after either branch or after an SQLException, so the waiting
                // side is released in those cases; any other exception skips it.
                latch.countDown()
            }
            8 -> {
                val firebaseInstance = first as FirebaseMessaging
                val task = second as TaskSource
                // The task completes with null after reset, or with the exception if any of the
                // three calls throws.
                try {
                    val instanceId = firebaseInstance.b
                    v_2.c(firebaseInstance.a)
                    instanceId.reset()
                    task.trySetResult(null)
                } catch (e: Exception) {
                    task.trySetException(e)
                }
            }
            else -> {
                // Handles a product download that ended with an error.
                val selectTicketFragment = first as SelectTicketFragment
                val downloadResult = second as DownloadResult
                val exception = downloadResult.error
                // Loading is marked finished first, whatever the error type.
                selectTicketFragment.loadingGroups = false
                when (exception) {
                    is ProductGroupRepository.EmptyProductGroupException -> {

                        // OK has no click listener of its own, so this dismiss listener runs both
                        // after OK and after the dialog is cancelled.
                        val listener = OrderDismissListener(1, selectTicketFragment)
                        val context = selectTicketFragment.requireContext()
                        val message = context.getString(R.string.dialog_no_product_group_for_stops_relation)
                        val builder = AlertDialog.Builder(context)
                        builder.setMessage(message).setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
                                .setCancelable(true)
                        val dialog = builder.create()
                        dialog.setOnDismissListener(listener)
                        dialog.show()
                    }
                    is IOException -> {
                        // hasRestoredGroup limits the connection-error dialog to one showing, and
                        // it is set only when an activity was there to show it.
                        if (!selectTicketFragment.hasRestoredGroup) {
                            val activity = selectTicketFragment.activity
                            if (activity != null) {
                                Dialogs.createConnectionErrorDialog(activity, selectTicketFragment.ticketSource.label(), Dialogs.FinishOnDismissListener(activity)).show()
                                selectTicketFragment.hasRestoredGroup = true
                            }
                        }
                    }
                    else -> {
                        // Any other error is logged before the generic error dialog is shown.
                        SelectTicketFragment.LOG11.error("Unknown error downloading available products", exception)
                        val dialog = Dialogs.createErrorDialog(selectTicketFragment.requireContext(), exception, Dialogs.FinishOnDismissListener(selectTicketFragment.activity))
                        dialog.show()
                    }
                }

                // The label is reset only while the fragment is added, because getString needs an
                // attached context; the geography and repository are cleared either way.
                if (selectTicketFragment.isAdded) {
                    selectTicketFragment.dynamicStopLabel.setText(selectTicketFragment.getString(R.string.fst_bus_stop_title))
                }
                selectTicketFragment.setGeography(null)
                selectTicketFragment.repository.clear()
            }
        }
    }
}
