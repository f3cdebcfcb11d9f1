/*
 * Callable whose work is chosen by the type code. Type 0 builds OrderContentValues from an Order
 * and its DateTime. Type 1 inserts ContentValues at a Uri through a ContentGateway's resolver. Any
 * other code applies a batch of ContentProviderOperations to an authority. The three untyped slots
 * are cast according to type, so a caller must pass arguments that match the code, or call throws
 * ClassCastException.
 */
package app.database

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.OperationApplicationException
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.RemoteException
import app.order.Order
import org.joda.time.DateTime
import java.util.Collections
import java.util.concurrent.Callable

internal class DeferredProviderCall(
    val type: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) :
    Callable<Any?> {

    /** Builds the order values (type 0) from the order and its date. */
    constructor(repository: Any?, order: Any?, orderDate: Any?) : this(0, repository, order, orderDate)

    @Throws(OperationApplicationException::class, RemoteException::class)
    override fun call(): Any? {
        return when (type) {
            0 -> {
                val order = second as Order
                val orderDate = third as DateTime
                OrderRepository.OrderContentValues(
                    orderDate,
                    order.paymentMethod.id,
                    order.productMedium.id,
                    order.id,
                    order.travelRange,
                    order.validityDuration,
                    order.validityType,
                    order.productType,
                    Collections.unmodifiableList(order.products)
                )
            }
            1 -> {
                val store = first as ContentGateway
                val uri = second as Uri
                val values = third as ContentValues
                // A null Uri from insert becomes a SQLiteException, so type 1 never returns null
                // to the caller.
                store.resolver.insert(uri, values)
                    ?: throw SQLiteException("Insert didn't return an uri")
            }
            else -> {
                val store = first as ContentGateway
                val authority = second as String
                @Suppress("UNCHECKED_CAST")
                val operations = third as ArrayList<ContentProviderOperation>
                // Failures from applyBatch reach the caller as the OperationApplicationException
                // or RemoteException declared on call.
                store.resolver.applyBatch(authority, operations)
            }
        }
    }
}
