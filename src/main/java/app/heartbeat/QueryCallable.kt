/*
 * Picks one of five background tasks by type. Type 0 stores a heartbeat under the controller's
 * lock and returns null. Type 1 returns the day-offset trusted time. Type 2 loads tickets in
 * active, inactive or delayed-activation states into LiveTicket objects. Type 3 returns the
 * request's payment method only when it is VIPPS. Any other type lists product group ids for the
 * repository's pta. Types 2 and above read through the content resolver with no sort order.
 */
package app.heartbeat

import android.database.Cursor
import androidx.activity.l_2
import app.database.CursorToIdList
import app.database.LiveTicket
import app.database.OrderStatusUpdater
import app.model.PaymentMethod
import app.model.PurchaseRequest
import app.order.ProductGroup
import app.order.Ticket
import app.order.Ticket.TicketStatus
import app.pinch.DayStartCalculator
import app.content.query
import no.ralmelin.android.storage.ProductGroupRepository
import no.ralmelin.android.utils.TrustedTime
import org.joda.time.format.DateTimeFormatter
import java.util.concurrent.Callable

/**
 * Runs one of several background tasks on [arg], selected by [type].
 */
class QueryCallable(val type: Int, val arg: Any?) : Callable<Any> {

    /**
     * Returns null for type 0, which falls through to the end, and for type 3 with a non-VIPPS
     * method.
     */
    override fun call(): Any? {
        when (type) {
            0 -> {
                val controller = arg as com.google.firebase.heartbeatinfo.DefaultHeartBeatController
                // Use the current timestamp to store the heartbeat.
                synchronized(controller) {
                    // Both providers are resolved inside the lock at each call, not cached.
                    controller.storageProvider.get()
                        .storeHeartBeat(
                            System.currentTimeMillis(),
                            controller.userAgentProvider.get().getUserAgent()
                        )
                }
            }
            1 -> {
                val calculator = arg as DayStartCalculator
                calculator.javaClass
                // The result of applyDayOffset on the trusted current time is returned unchanged.
                return calculator.applyDayOffset(TrustedTime.now())
            }
            2 -> {
                val updater = arg as OrderStatusUpdater
                val list: MutableList<LiveTicket> = ArrayList()
                // These names must match the getColumnIndexOrThrow lookups below, or those lookups
                // throw IllegalArgumentException.
                val projection = arrayOf("_id", "status", "validFrom", "validTo", "downloadTime")
                val selectionArgs = arrayOf(
                    TicketStatus.ACTIVE.name,
                    TicketStatus.INACTIVE.name,
                    TicketStatus.DELAYED_ACTIVATION.name
                )
                // The three placeholders are bound in the order of selectionArgs, so a row matches
                // when its status equals any one of the three names.
                val cursor: Cursor? = updater.contentResolver.query(
                    Ticket.TicketContract.buildTicketUri(updater.authority),
                    projection,
                    "status=? OR status=? OR status=?",
                    selectionArgs,
                    null
                )
                // A null cursor gives an empty list.
                if (cursor != null) {
                    // The cursor is closed even when an exception escapes the loop.
                    cursor.use {
                        val dateTimeFormatter: DateTimeFormatter = TrustedTime.getSqlFormatter()
                        val idColumn = cursor.getColumnIndexOrThrow("_id")
                        val statusColumn = cursor.getColumnIndexOrThrow("status")
                        val validFromColumn = cursor.getColumnIndexOrThrow("validFrom")
                        val validToColumn = cursor.getColumnIndexOrThrow("validTo")
                        val downloadTimeColumn = cursor.getColumnIndexOrThrow("downloadTime")
                        var hasRow = cursor.moveToFirst()
                        while (hasRow) {
                            val ticketId = cursor.getLong(idColumn)
                            val statusString = cursor.getString(statusColumn)
                            // valueOf throws IllegalArgumentException for an unknown status, and
                            // this is outside the try, so it ends the whole call instead of
                            // skipping the row.
                            val status = TicketStatus.valueOf(statusString)
                            val validFrom = l_2.L(cursor, validFromColumn)
                            val validTo = l_2.L(cursor, validToColumn)
                            val downloadTime = l_2.L(cursor, downloadTimeColumn)
                            // A row missing any of the three time values is skipped.
                            if (validFrom != null && validTo != null && downloadTime != null) {
                                // A time string the SQL formatter cannot parse throws
                                // IllegalArgumentException, which is caught here. That row is
                                // logged as corrupt and skipped, and the loop goes on with the
                                // next row.
                                try {
                                    val fromTime = dateTimeFormatter.parseDateTime(validFrom)
                                    val toTime = dateTimeFormatter.parseDateTime(validTo)
                                    val downloadTimeMillis = dateTimeFormatter.parseDateTime(downloadTime)
                                    list.add(LiveTicket(ticketId, status, fromTime, toTime, downloadTimeMillis))
                                } catch (e: IllegalArgumentException) {
                                    updater.logger.warn(
                                        "Found corrupt ticket, skipping",
                                        IllegalArgumentException("Corrupt ticket", e)
                                    )
                                }
                            } else {
                                updater.logger.javaClass
                            }
                            // moveToNext returns false after the last row, which ends the loop.
                            hasRow = cursor.moveToNext()
                        }
                    }
                }
                return list
            }
            3 -> {
                val request = arg as PurchaseRequest
                val paymentMethod = request.paymentMethod
                // Any method other than VIPPS, including null, yields null.
                return if (paymentMethod == PaymentMethod.VIPPS) {
                    paymentMethod
                } else {
                    null
                }
            }
            else -> {
                val repository = arg as ProductGroupRepository
                // Only rows whose pta column equals ptaShortName are selected. CursorToIdList maps
                // their _id values, and the result is cast to a nullable List<Long>.
                val uri = ProductGroup.ProductGroupTable.uri(repository.authority)
                val projection = arrayOf("_id")
                val selectionArgs = arrayOf(repository.ptaShortName)
                return repository.contentResolver.query(
                    uri,
                    projection,
                    "pta=?",
                    selectionArgs,
                    null,
                    CursorToIdList
                ) as List<Long>?
            }
        }
        // Only type 0 reaches this line.
        return null
    }
}
