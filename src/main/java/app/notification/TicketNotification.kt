/*
 * Holds the data for one ticket notification. It is Serializable so it can travel in an Intent
 * bundle, and @JvmField exposes its values as plain Java fields.
 */
package app.notification

import app.model.ProductCode
import java.io.Serializable
import no.lornerix.android.R

/**
 * TicketNotificationScheduler uses id as the PendingIntent request code and time as the alarm's
 * wall-clock epoch milliseconds.
 */
data class TicketNotification(
		@JvmField val id : Int,
		@JvmField val title : String,
		@JvmField val message : String,
		@JvmField val icon : Int = R.drawable.ic_notification_ticket,
		@JvmField val orderId : String,
		@JvmField val productClass : ProductCode,
		@JvmField val time : Long
) : Serializable {

	/** Without an icon: the ticket icon is used. */
	constructor(id: Int, title: String, message: String, orderId: String, productClass: ProductCode, time: Long) :
			this(id, title, message, R.drawable.ic_notification_ticket, orderId, productClass, time)
}
