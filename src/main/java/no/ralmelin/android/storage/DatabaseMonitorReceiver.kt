/*
 * Keeps an hourly repeating alarm that wakes the app and, on each alarm or on boot, runs a
 * database check in the background. On a boot or monitor broadcast the receiver first makes sure
 * the alarm exists and restores TrustedTime if needed. It then holds the broadcast open with
 * goAsync while an Rx chain queries through the injected OrderStatusUpdater on its io scheduler.
 * The alarm and sendMonitorBroadcast both send the same monitor intent, so every run enters
 * through onReceive.
 */
package no.ralmelin.android.storage

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.callbacks.ConsumerPredicateAdapter
import app.callbacks.FunctionWrapper
import app.callbacks.SwitchingHandler
import app.database.ExactAlarmScheduler
import app.database.MonitoringErrorLogger
import app.database.OrderStatusUpdater
import app.heartbeat.QueryCallable
import app.payment2.TaskRunnable
import app.compat.PendingIntentFlags
import dagger.android.DaggerBroadcastReceiver
import io.reactivex.Maybe
import io.reactivex.Single
import no.ralmelin.android.utils.TrustedTime
import org.joda.time.Duration
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DatabaseMonitorReceiver : DaggerBroadcastReceiver() {
    val logger: Logger = LoggerFactory.getLogger(DatabaseMonitorReceiver::class.java)

    lateinit var databaseMonitor: OrderStatusUpdater

    override fun onReceive(context: Context, intent: Intent?) {
        // The Dagger base class injects databaseMonitor here, so this call must come before the
        // field is read.
        super.onReceive(context, intent)
        if (intent == null) return
        val action = intent.action
        if (Intent.ACTION_BOOT_COMPLETED == action || MonitorIntents.MONITOR == action) {
            val flags = PendingIntentFlags.FLAG_IMMUTABLE
            // FLAG_NO_CREATE only looks up an existing PendingIntent with the same request code
            // and intent and returns null when there is none, so the alarm is never set twice.
            val monitoringPendingIntent = PendingIntent.getBroadcast(
                context, 43, MonitorIntents.createMonitorIntent(context), PendingIntent.FLAG_NO_CREATE or flags
            )

            // Schedule the hourly check only if it is not scheduled yet
            if (monitoringPendingIntent == null) {
                val pendingIntent = PendingIntent.getBroadcast(
                    context, 43, MonitorIntents.createMonitorIntent(context), flags or PendingIntent.FLAG_UPDATE_CURRENT
                )
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                    ?: throw NullPointerException("AlarmManager was null")
                val triggerAtMs = System.currentTimeMillis()
                // The first alarm fires at once, then every INTERVAL_MILLIS (3,600,000 ms).
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMs, INTERVAL_MILLIS, pendingIntent)
            }
            if (!TrustedTime.initialized) {
                TrustedTime.restore(context)
            }
            // goAsync keeps the broadcast alive past onReceive; the PendingResult is handed to the
            // doFinally step, which runs after success, error or disposal.
            val result = goAsync()
            val monitor = databaseMonitor
            val query = Single.fromCallable(QueryCallable(2, monitor)).subscribeOn(monitor.ioScheduler)
            val filtered = query.flatMapMaybe { SwitchingHandler(5, monitor).apply(it) as Maybe<Any> }
            val finishing = filtered.doFinally(TaskRunnable(2, result))
            finishing.subscribe(
                    FunctionWrapper(5, ExactAlarmScheduler(this, context) as (Any?) -> Any?),
                    FunctionWrapper(5, MonitoringErrorLogger(this) as (Any?) -> Any?)
            )
        }
    }

    object MonitorIntents {
        const val MONITOR = "monitor"
        fun createMonitorIntent(context: Context): Intent {
            return Intent(context, DatabaseMonitorReceiver::class.java).setAction("monitor")
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
        val INTERVAL_MILLIS = Duration.standardHours(1).millis
        @JvmStatic fun sendMonitorBroadcast(context: Context) {
            context.sendBroadcast(MonitorIntents.createMonitorIntent(context))
        }
    }
}
