/*
 * Immutable ticket snapshot holding the row id, the status, the validity window and the download
 * time.
 */
package app.database

import app.order.Ticket
import org.joda.time.DateTime

data class LiveTicket(
    val id: Long,
    val status: Ticket.TicketStatus,
    val validFrom: DateTime,
    val validTo: DateTime,
    val downloadTime: DateTime
)
