/*
 * Runs one of three content-provider jobs chosen by kind, casting owner and data to the types that
 * job expects. Kind 0 marks a ticket refunded and broadcasts a notification about it. Kind 1 wipes
 * the stored profile, payment cards and some tickets when the requested realm does not match the
 * stored profile. Any other kind inserts an order and its products in one batch. A mismatched
 * owner or data type fails with ClassCastException as soon as run starts.
 */
package app.sales

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import bundles.BundleBuilder
import app.config.Flavor
import app.order.CreditCardPaymentMethod
import app.order.Order
import app.order.Ticket
import app.database.OrderRepository
import app.model.ProductCode
import app.notification.TicketNotification
import app.order.Realm
import app.provider.ContentContract
import io.reactivex.functions.Action
import no.ralmelin.android.notification.TicketNotificationBroadcastReceiver
import no.lornerix.android.R

class DatabaseTask(private val kind: Int, private val owner: Any, private val data: Any?) : Action {

    @Throws(Exception::class)
    override fun run() {
        when(kind) {
            0 -> {
                val downloader = owner as TicketDownloader
                val ticket = data as TicketDownloader.StringPair
                val values = ContentValues()
                values.put("status", Ticket.TicketStatus.REFUNDED.name)
                val uri = Ticket.TicketContract.buildTicketUri(downloader.profileId)
                // Only the status column changes, on rows whose travelDocumentId equals the pair's
                // key, under a ticket URI built from the downloader's profile id.
                downloader.contentResolver.update(uri, values, "travelDocumentId = ?", arrayOf(ticket.key))
                val context = downloader.application
                val title = context.getString(R.string.notification_title_refunded)
                val message = context.getString(R.string.notification_message_refunded)
                // The pair's value and the current time go into the notification, and its title
                // and text come from the refund string resources.
                val notification = TicketNotification(Int.MAX_VALUE, title, message, ticket.value,
                        ProductCode.STR_SINGLE, System.currentTimeMillis())
                val builder = BundleBuilder(8)
                val key = TicketNotificationBroadcastReceiver.TICKET_NOTIFICATION_KEY
                (builder.bundle as Bundle).putSerializable(key.name as String, notification)
                val bundle = builder.build()
                val intent = Intent(context, TicketNotificationBroadcastReceiver::class.java)
                        .setAction("show_ticket_notification")
                // The notification bundle is nested under "wrapped", so it sits one level below
                // the top of the intent extras.
                val wrapper = Bundle()
                wrapper.putBundle("wrapped", bundle)
                intent.putExtras(wrapper)
                context.sendBroadcast(intent)
            }
            1 -> {
                val repository = owner as ProfileRepository
                val request = data as Realm
                val settings = repository.settings
                val profile = settings.getProfile()
                // Cleanup runs when no profile is stored or when the requested realm differs from
                // the realm derived from the stored profile's type. A null profile therefore
                // always triggers it, and a matching profile leaves everything untouched.
                if (!(profile != null && request == ProfileRepository.toRealm(profile.type))) {
                    val context = settings.application
                    // apply() commits the removals asynchronously; the in-memory profile is
                    // cleared on the next step regardless.
                    settings.preferences.edit()
                            .remove("ProfileId")
                            .remove(context.getString(R.string.pref_email_email))
                            .remove("Phone")
                            .remove("Username")
                            .remove("Password")
                            .remove(context.getString(R.string.pref_payment_method))
                            .remove(context.getString(R.string.pref_email_bool))
                            .remove("Active")
                            .remove("DatasetsLastChecked")
                            .remove(context.getString(R.string.pref_activation_ticket_delayed))
                            .apply()
                    settings.profile = null
                    Flavor.current.authority()
                    // A null selection removes every stored credit-card payment method.
                    repository.contentResolver.delete(CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider"), null, null)
                    val resolver = repository.contentResolver
                    Flavor.current.authority()
                    // Gathers the order ids of tickets whose productClass is 14 so that all
                    // tickets of those orders can be deleted afterwards.
                    val cursor = resolver.query(Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"), arrayOf("orderId"),
                            "productClass=?", arrayOf(14.toString()), null)
                    if (cursor != null) {
                        val orderIds = ArrayList<String>(cursor.count)
                        val orderIdColumn = cursor.getColumnIndexOrThrow("orderId")
                        // On an empty cursor moveToFirst returns false, the loop never runs and
                        // orderIds stays empty.
                        var hasRow = cursor.moveToFirst()
                        while (hasRow) {
                            orderIds.add(cursor.getString(orderIdColumn))
                            hasRow = cursor.moveToNext()
                        }
                        cursor.close()
                        // Skipping the delete for an empty list avoids building "orderId IN ()",
                        // which is not valid SQL.
                        if (orderIds.size >= 1) {
                            Flavor.current.authority()
                            val uri = Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider")
                            // One "?" placeholder per order id
                            val placeholders = StringBuilder("(")
                            // For three ids the loop yields "(?,?,?" and the closing parenthesis
                            // is appended at the delete call, giving "orderId IN (?,?,?)" bound to
                            // the ids in list order.
                            for (i in 0 until orderIds.size) {
                                if (i > 0) {
                                    placeholders.append(",")
                                }
                                placeholders.append("?")
                            }
                            // This removes every ticket that shares one of the collected order
                            // ids, whatever its own productClass.
                            resolver.delete(uri, "orderId IN " + placeholders.append(")").toString(),
                                    orderIds.toTypedArray())
                        }
                    }
                } else {
                    org.slf4j.LoggerFactory.getLogger(ProfileRepository::class.java)
                }
            }
            else -> {
                val repository = owner as OrderRepository
                val order = data as OrderRepository.OrderContentValues
                val authority = repository.authority
                val ptaShortName = repository.ptaShortName
                val sqlDateFormatter = repository.sqlDateFormatter
                // The order insert is added first, at index 0, and each product insert follows it
                // in the same list.
                val operations = ArrayList<ContentProviderOperation>()
                val builder = ContentProviderOperation.newInsert(Order.OrderContract.contentUri(authority))
                val values = ContentValues()
                values.put("pta", ptaShortName)
                values.put("orderDate", sqlDateFormatter.print(order.orderDate))
                values.put("paymentMethod", order.paymentMethod)
                values.put("productMedium", order.productMedium)
                values.put("productGroup", order.productGroup)
                val journey = order.journey
                // With no journey the stop and zone columns are left out of the order row
                // entirely.
                if (journey != null) {
                    values.put("fromStop", journey.stopIdFrom)
                    values.put("toStop", journey.stopIdTo)
                    values.put("fromZone", journey.zoneIdFrom)
                    values.put("toZone", journey.zoneIdTo)
                }
                values.put("validDuration", order.validDuration)
                values.put("productClassId", order.productClassId)
                values.put("productGroupId", order.productGroupId)
                values.put("hasIncludedProducts", false)
                operations.add(builder.withValues(values).build())
                // Products with a count of zero or less get no row. Each remaining product's
                // orderId is back-referenced to the result of operation 0, the order inserted just
                // before.
                operations.addAll(order.products
                        .filter { it.count > 0 }
                        .map { product ->
                            val productValues = ContentValues()
                            productValues.put("productId", product.id)
                            productValues.put("name", product.name)
                            productValues.put("count", product.count)
                            productValues
                        }
                        .map { productValues ->
                            ContentProviderOperation.newInsert(ContentContract.buildContentUri(authority, "OrderProductTable"))
                                    .withValueBackReference("orderId", 0)
                                    .withValues(productValues)
                                    .build()
                        })
                // applyBatch applies the operations in list order, which the back reference to
                // index 0 depends on; any exception it throws propagates out of run.
                repository.contentResolver.applyBatch(authority, operations)
            }
        }
    }
}
