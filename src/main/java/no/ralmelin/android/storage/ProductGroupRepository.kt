package no.ralmelin.android.storage

import android.content.ContentResolver
import app.api.ApiClient
import app.calendar.PtaRepository
import app.callbacks.FunctionWrapper
import app.database.AppSettings
import app.database.FilterResultReference
import app.database.ProductGroupQuery
import app.database.ProductGroupsFetchTask
import app.order.RouteSegment

class ProductGroupRepository(
    val ptaShortName: String,
    val authority: String,
    val ioScheduler: f7.p,
    val contentResolver: ContentResolver,
    val settings: AppSettings,
    val oldSalesService: ApiClient,
    val ptaAdapter: PtaRepository
) {
    private val logger: hd.b_2 = hd.c_2.b(ProductGroupRepository::class.java)

    /**
     * The query is subscribed on ioScheduler, so the content-resolver work stays off the calling
     * thread.
     */
    fun fetchProducts(salesTripsId: Int, status: Int, fromZone: Int, toZone: Int) =
            p7.g_2(ProductGroupQuery(this, salesTripsId, status, fromZone, toZone))
                    .f(ioScheduler)

    fun loadGroups(salesTripsId: Int, zoneConnection: RouteSegment) = run {
        // A zone id of -1 in the segment becomes null, so the fetch is made without that zone
        // bound.
        val zoneFrom = zoneConnection.zoneIdFrom.takeIf { it != -1 }
        val zoneTo = zoneConnection.zoneIdTo.takeIf { it != -1 }
        val fetchTask = ProductGroupsFetchTask(this, salesTripsId, zoneFrom, zoneTo)
        r7.p(r7.o_2(0, fetchTask), FunctionWrapper(3, FilterResultReference(this))
        )
    }

    /**
     * Signals that groups were received but none of them held any product.
     */
    class EmptyProductGroupException() : Exception("None of the received groups contained products!")
}
