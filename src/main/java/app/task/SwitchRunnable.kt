@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package app.task

import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Process
import android.os.StrictMode
import androidx.lifecycle.DispatchQueue
import com.google.firebase.messaging.FcmLifecycleCallbacks as m_2
import com.google.firebase.messaging.FirebaseMessaging as t_2
import androidx.core.content.res.ResourcesCompat as f_2
import com.google.firebase.inject.Provider as b_2
import com.google.firebase.components.OptionalProvider as p
import no.ralmelin.android.activity.BusStopActivity
import com.google.firebase.concurrent.CustomThreadFactory as a_2
import com.google.android.gms.tasks.TaskCompletionSource as k_2

/**
 * Runs one of several small tasks, selected by [kind], on the two captured arguments.
 */
class SwitchRunnable(
    val kind: Int,
    val arg1: Any,
    val arg2: Any? // kind 8 passes a null location (no permission or no fix)
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (arg1 as f_2.FontCallback).onFontRetrieved(arg2 as Typeface)
            2 -> {
                val queue = (arg1 as DispatchQueue)
                val runnable = arg2 as Runnable

                // Offer fails only when the queue is full; the exception keeps the runnable from
                // being dropped without notice before dispatch is triggered.
                // DispatchQueue is internal to lifecycle-runtime-ktx and its queue is private, so it is reached by reflection.
                check((DispatchQueue::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(queue) as java.util.Queue<Runnable>).offer(runnable)) { "cannot enqueue any more runnables" }
                queue.drainQueue()
            }
            3 -> {
                // The finally block calls the executor's package-private scheduleNext() (Room's TransactionExecutor) even when the wrapped runnable throws, so the
                // exception still propagates afterwards.
                try {
                    (arg1 as Runnable).run()
                } finally {
                    arg2!!.javaClass.getDeclaredMethod("scheduleNext").apply { isAccessible = true }.invoke(arg2)
                }
            }
            4 -> {
                val target = arg1 as p<Any>
                val source = arg2 as b_2<Any>
                // EMPTY_PROVIDER marks the unset state; a second call fails here before anything is
                // overwritten.
                check(target.delegate === p.EMPTY_PROVIDER) { "provide() can be called only once." }
                // The listener is swapped out under the lock but notified outside it, so the
                // listener never runs while the lock is held.
                synchronized(target) {
                    val listener = target.handler
                    target.delegate = source
                    target.handler = null
                    listener
                }.let {
                    it?.handle(source)
                }
            }
            5 -> {
                val config = (arg1 as a_2)
                val target = (arg2 as Runnable)
                // Priority and strict-mode policy are applied to the current thread before the
                // target runs, so the target inherits them.
                Process.setThreadPriority(config.priority)
                if (config.policy != null) {
                    StrictMode.setThreadPolicy(config.policy)
                }
                target.run()
            }
            6 -> {
                val intent = arg2 as Intent
                m_2.logNotificationOpen(intent)
            }
            7 -> {
                val task = arg1 as t_2
                val callback = arg2 as k_2<Any?>
                // Any exception from the task is passed to the error callback instead of escaping
                // the runnable.
                try {
                    callback.setResult(task.blockingGetToken())
                } catch (exception: Exception) {
                    callback.setException(exception)
                }
            }
            else -> {
                val activity = (arg1 as BusStopActivity)
                val location = (arg2 as Location?)
                activity.loadStopsNear(location)
            }
        }
    }
}
