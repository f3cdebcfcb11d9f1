package app.task

import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Process
import android.os.StrictMode
import androidx.lifecycle.DispatchQueue
import com.google.firebase.messaging.m_2
import com.google.firebase.messaging.t_2
import app.task.f_2
import app.db.x_2
import k6.b_2
import n5.p
import no.ralmelin.android.activity.BusStopActivity
import o5.a_2
import u3.k_2

/**
 * Runs one of several small tasks, selected by [kind], on the two captured arguments.
 */
class SwitchRunnable(
    val kind: Int,
    val arg1: Any,
    val arg2: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (arg1 as f_2.f_3).d(arg2 as Typeface)
            2 -> {
                val queue = (arg1 as DispatchQueue)
                val runnable = arg2 as Runnable

                // Offer fails only when the queue is full; the exception keeps the runnable from
                // being dropped without notice before dispatch is triggered.
                check(queue.d.offer(runnable)) { "cannot enqueue any more runnables" }
                queue.a()
            }
            3 -> {
                // The finally block calls x_2.a() even when the wrapped runnable throws, so the
                // exception still propagates afterwards.
                try {
                    (arg1 as Runnable).run()
                } finally {
                    (arg2 as x_2).a()
                }
            }
            4 -> {
                val target = arg1 as p<Any>
                val source = arg2 as b_2<Any>
                // p.d marks the unset state; a second call fails here before anything is
                // overwritten.
                check(target.b === p.d) { "provide() can be called only once." }
                // The listener is swapped out under the lock but notified outside it, so the
                // listener never runs while the lock is held.
                synchronized(target) {
                    val listener = target.a
                    target.b = source
                    target.a = null
                    listener
                }.let {
                    it.f(source)
                }
            }
            5 -> {
                val config = (arg1 as a_2)
                val target = (arg2 as Runnable)
                // Priority and strict-mode policy are applied to the current thread before the
                // target runs, so the target inherits them.
                Process.setThreadPriority(config.h)
                if (config.i != null) {
                    StrictMode.setThreadPolicy(config.i)
                }
                target.run()
            }
            6 -> {
                val intent = arg2 as Intent
                m_2.a(intent)
            }
            7 -> {
                val task = arg1 as t_2
                val callback = arg2 as k_2<Any?>
                // Any exception from the task is passed to the error callback instead of escaping
                // the runnable.
                try {
                    callback.b(task.a())
                } catch (exception: Exception) {
                    callback.a(exception)
                }
            }
            else -> {
                val activity = (arg1 as BusStopActivity)
                val location = (arg2 as Location)
                activity.loadStopsNear(location)
            }
        }
    }
}
