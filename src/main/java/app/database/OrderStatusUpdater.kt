/*
 * Writes a new status name into a single ticket row through the content resolver and returns the
 * number of rows updated.
 */
package app.database

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import app.order.Ticket
import app.pinch.DayStartCalculator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.Scheduler
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrderStatusUpdater(
    val contentResolver: ContentResolver,
    val authority: String,
    val broadcastManager: LocalBroadcastManager,
    val ioScheduler: Scheduler,
    val store: DayStartCalculator?
) {
    val logger: Logger = LoggerFactory.getLogger(OrderStatusUpdater::class.java)

    fun updateStatus(ticket: LiveTicket, status: Ticket.TicketStatus): Int {
        // Appending the ticket id to this authority's ticket URI targets that one row, so the
        // update needs no selection.
        val uri = ContentUris.withAppendedId(Ticket.TicketContract.buildTicketUri(authority), ticket.id)
        return contentResolver.update(uri, ContentValues().apply {
            put("status", status.name)
        }, null, null)
    }
}
