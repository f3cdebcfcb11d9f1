package app.notification

import app.model.ProductCode
import java.io.Serializable
import no.lornerix.android.R

/**
 * Serializable so it can travel as a Bundle extra to the broadcast receiver.
 */
data class TicketNotification(
		val id : Int,
		val title : String,
		val message : String,
		val icon : Int = R.drawable.ic_notification_ticket,
		val orderId : String,
		val productClass : ProductCode,
		val time : Long
) : Serializable
