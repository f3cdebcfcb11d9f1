/*
 * Callable that loads the PTA and the mobile profile, then fetches products for one medium id from
 * the older sales service. It passes the PTA's payment methods and the optional minimum and
 * maximum durations. If the PTA or the profile is missing, the task throws NullPointerException
 * before any network call.
 */
package app.database

import no.ralmelin.android.storage.ProductGroupRepository
import app.order.ProductMedium
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.Callable

internal class ProductGroupsFetchTask(
    val repository: ProductGroupRepository,
    val mediumId: Int,
    val minDuration: Int?,
    val maxDuration: Int?
) : Callable<Any?> {
    /**
     * Network failures from fetchProducts reach the caller as SocketException or
     * UnknownHostException.
     */
    @Throws(SocketException::class, UnknownHostException::class)
    override fun call(): Any? {
        val pta = repository.ptaAdapter.loadPta(repository.contentResolver)
                ?: throw NullPointerException("Pta was null")
        val profile = repository.settings.getProfile()
                ?: throw NullPointerException("MobileProfile was null")
        val productMedium = ProductMedium(4, null, null, null)
        @Suppress("UNCHECKED_CAST") val paymentMethods = pta.paymentMethods as ArrayList<app.order.PaymentMethod>
        return repository.oldSalesService.fetchProducts(
                repository.ptaShortName,
                listOf(mediumId),
                paymentMethods,
                listOf(productMedium),
                minDuration,
                maxDuration,
                profile
        )
    }
}
