/*
 * Schedules a ticket notification as an exact wake-up alarm that later broadcasts to
 * TicketNotificationBroadcastReceiver. The notification is serialized into an inner bundle, and
 * that bundle is nested under "wrapped" in the intent extras. The receiver therefore has to unwrap
 * both levels.
 */
package app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.compat.PendingIntentFlags
import io.reactivex.functions.Consumer
import no.ralmelin.android.notification.TicketNotificationBroadcastReceiver
import org.joda.time.format.ISODateTimeFormat

class TicketNotificationScheduler(private val context: Context) : Consumer<TicketNotification> {

	override fun accept(notification: TicketNotification) {
		val bundle = Bundle().apply {
			putSerializable(TicketNotificationBroadcastReceiver.TICKET_NOTIFICATION_KEY.key, notification)
		}
		val intent = Intent(context, TicketNotificationBroadcastReceiver::class.java)
			.setAction("show_ticket_notification")
			.putExtras(Bundle().apply { putBundle("wrapped", bundle) })
		val t = notification.time
		// the formatted time is discarded
		ISODateTimeFormat.dateTime().print(t)
		// The notification id serves as the request code. Scheduling the same id again refreshes
		// the extras through UPDATE_CURRENT and replaces the earlier alarm instead of adding a
		// second one. ONE_SHOT lets the intent be sent only once.
		val pending = PendingIntent.getBroadcast(context, notification.id, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.FLAG_IMMUTABLE)
		(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)?.setExact(AlarmManager.RTC_WAKEUP, t, pending)
	}
}
