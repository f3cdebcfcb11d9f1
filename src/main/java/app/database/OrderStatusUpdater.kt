package app.database

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import app.order.Ticket
import app.pinch.DayStartCalculator

class OrderStatusUpdater(
    val contentResolver: ContentResolver,
    val authority: String,
    val broadcastManager: f1.a_2,
    val ioScheduler: f7.p,
    val store: DayStartCalculator?
) {
    val logger: hd.b_2 = hd.c_2.b(OrderStatusUpdater::class.java)

    /**
     * Returns the row count from the provider, so zero means no ticket with this id was updated.
     */
    fun updateStatus(ticket: LiveTicket, status: Ticket.TicketStatus): Int {
        val uri = ContentUris.withAppendedId(Ticket.TicketContract.contentUri(authority), ticket.id)
        return contentResolver.update(uri, ContentValues().apply {
            // Stores the enum name, so renaming a TicketStatus constant breaks matching on rows
            // already saved.
            put("status", status.name)
        }, null, null)
    }
}
