/*
 * Loads product groups for a sales trip and zone pair, drops groups without products, and writes
 * results into a content provider cache in one batch. fetchProducts and saveToCache run on
 * ioScheduler. loadGroups sets no scheduler, so its fetch runs on whatever thread subscribes, and
 * its result is mapped through FilterResultReference.
 */
package no.ralmelin.android.storage

import android.content.ContentResolver
import app.api.ApiClient
import app.calendar.PtaRepository
import app.callbacks.FunctionWrapper
import app.database.AppSettings
import app.database.FilterResultReference
import app.database.ProductGroupQuery
import app.database.ProductGroupsFetchTask
import app.order.ProductGroup
import app.order.RouteSegment
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ProductGroupRepository(
    val ptaShortName: String,
    val authority: String,
    val ioScheduler: Scheduler,
    val contentResolver: ContentResolver,
    val settings: AppSettings,
    val oldSalesService: ApiClient,
    val ptaAdapter: PtaRepository
) {
    private val logger: Logger = LoggerFactory.getLogger(ProductGroupRepository::class.java)

    /**
     * The Maybe runs ProductGroupQuery on ioScheduler once subscribed.
     */
    fun fetchProducts(salesTripsId: Int, status: Int, fromZone: Int, toZone: Int) =
            Maybe.fromCallable(ProductGroupQuery(this, salesTripsId, status, fromZone, toZone))
                    .subscribeOn(ioScheduler)

    fun loadGroups(salesTripsId: Int, zoneConnection: RouteSegment) = run {
        // A zone id of -1 becomes null, so a segment of (-1, 7) fetches with from = null and to =
        // 7.
        val zoneFrom = zoneConnection.zoneIdFrom.takeIf { it != -1 }
        val zoneTo = zoneConnection.zoneIdTo.takeIf { it != -1 }
        val fetchTask = ProductGroupsFetchTask(this, salesTripsId, zoneFrom, zoneTo)
        Single.fromCallable(fetchTask).map(FunctionWrapper(3, FilterResultReference(this))
        )
    }

    /**
     * Keeps the groups that hold at least one product; when none does, the load fails with
     * EmptyProductGroupException.
     */
    fun filterResult(groups: List<ProductGroup>): List<ProductGroup> {
        // For groups A (two products) and B (none) the result is [A]; an empty input list also
        // throws.
        val withProducts = groups.filter { it.products.isNotEmpty() }
        if (withProducts.isEmpty()) {
            throw EmptyProductGroupException()
        }
        return withProducts
    }

    /**
     * Writes the groups and their products into the local cache (one batch on ioScheduler) and
     * emits the same list when done.
     */
    fun saveToCache(groups: List<ProductGroup?>): Single<List<ProductGroup?>> =
            Single.fromCallable {
                // Null entries are left out of the batch but stay in the emitted list, so [A,
                // null] writes only A and emits [A, null].
                contentResolver.applyBatch(authority,
                        ProductGroup.toContentProviderOperations(groups.filterNotNull(), ptaShortName, false))
                groups
            }.subscribeOn(ioScheduler)

    class EmptyProductGroupException() : Exception("None of the received groups contained products!")
}
