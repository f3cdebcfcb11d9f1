/*
 * Runs one of four actions chosen by type on [arg]. It either requests an invoice with no
 * argument, or sets the filter menu item's visibility, or reads the monitor's logger, or trims the
 * order history. The trim keeps the first N order ids, where N comes from a resource, and deletes
 * all other orders.
 */
package app.order.ui

import app.database.CursorToListMapper
import app.database.ExcludeIdSelection
import app.database.OrderRepository
import app.functional.Action
import app.realtime.StopMonitoringFragment
import app.content.query
import no.ralmelin.android.purchase.PaymentFragment
import no.ralmelin.android.storage.DatabaseMonitorReceiver
import no.lornerix.android.R

class TaskRunnable(val type: Int, val arg: Any?) : Action {

    override fun run() {
        when (type) {
            0 -> (arg as PaymentFragment).requestInvoice(null)
            1 -> {
                val stopMonitoringFragment = arg as StopMonitoringFragment
                // The filter item is visible only while the adapter holds at least one item.
                stopMonitoringFragment.filterItem.setVisible(!stopMonitoringFragment.adapter.isEmpty())
            }
            2 -> {
                val monitor = arg as DatabaseMonitorReceiver
                monitor.logger.javaClass
            }
            else -> {
                val cl = arg as OrderRepository
                val orderIds = cl.contentResolver.query(app.order.Order.OrderContract.contentUri(cl.authority), arrayOf("_id"), null, null, null, CursorToListMapper) as List<Int>
                // Ids follow the provider's default order, since no sort order is given. With 12
                // ids and N=10, the last 2 are old. With N at or above the count, oldIds is empty.
                val oldIds = orderIds.drop(cl.settings.application.resources.getInteger(R.integer.order_history_visible))
                // The clause excludes every kept id; with no old ids nothing is deleted.
                val whereClause = orderIds.take(orderIds.size - oldIds.size).joinToString(separator = " AND ", transform = ExcludeIdSelection)
                // No delete is issued when nothing is past the limit.
                if (oldIds.isNotEmpty()) cl.contentResolver.delete(app.order.Order.OrderContract.contentUri(cl.authority), whereClause, null)
                cl.logger.javaClass
            }

        }
    }
}
