/*
 * Schedules a one-shot, exact RTC_WAKEUP alarm that broadcasts the database monitor intent at the
 * given time.
 */
package app.database

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import no.ralmelin.android.storage.DatabaseMonitorReceiver
import org.joda.time.DateTime
import app.compat.PendingIntentFlags

class ExactAlarmScheduler(
    val receiver: DatabaseMonitorReceiver,
    val context: Context
) : (DateTime) -> Unit {

    override fun invoke(time: DateTime) {
        // The fixed request code 42 and FLAG_UPDATE_CURRENT make every call reuse one
        // PendingIntent, so a new schedule replaces the earlier alarm instead of adding another.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 42,
            DatabaseMonitorReceiver.MonitorIntents.createMonitorIntent(context),
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.FLAG_IMMUTABLE
        )
        // Joda millis are epoch milliseconds, which match the wall-clock base of RTC_WAKEUP.
        val triggerAt = time.millis
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            ?: throw NullPointerException("AlarmManager was null")
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
    }
}
