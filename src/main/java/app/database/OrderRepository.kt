/*
 * Holds the services, resolver and settings used to prepare and store orders. observeProducts
 * checks the Vipps configuration. placeOrder stores an order and then sends the database monitor
 * broadcast. PRODUCT_FEATURES is the shared list that the ticket order fetchers pass to the sales
 * service.
 */
package app.database

import io.reactivex.Completable
import io.reactivex.Observable
import android.content.ContentResolver
import io.reactivex.Single
import no.ralmelin.android.storage.DatabaseMonitorReceiver
import app.callbacks.FunctionWrapper
import no.ralmelin.android.utils.TrustedTime
import app.order.Product
import app.order.RouteSegment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import app.sales.DatabaseTask
import app.sales.SalesQueryFactory
import vipps.VippsConfigResponse
import app.model.PurchaseRequest
import api.pta.PtaService as SalesService

class OrderRepository(
    val salesService: SalesService,
    val paymentManager: SalesQueryFactory,
    val contentResolver: ContentResolver,
    val settings: AppSettings,
    val ptaShortName: String,
    val authority: String
) {
    val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(OrderRepository::class.java)
    val sqlDateFormatter: DateTimeFormatter = TrustedTime.getSqlFormatter()

    /**
     * Order fields are filled by position: DeferredProviderCall type 0 fills them from an Order,
     * for example putting the order id into productGroup.
     */
    data class OrderContentValues(
        val orderDate: DateTime,
        val paymentMethod: Int,
        val productMedium: Int,
        val productGroup: String,
        val journey: RouteSegment?,
        val validDuration: Int,
        val productClassId: Int,
        val productGroupId: Int,
        val products: List<Product.CountedItem>
    )
    
    /**
     * Emits the request, then fetches the Vipps configuration, keeps only V2 responses and maps
     * each one to a copy of the request. first(request) takes the first copy, or returns the
     * unchanged request if no V2 response arrives.
     */
    fun observeProducts(request: PurchaseRequest): Single<PurchaseRequest> {
        val productGroupObservable = Observable.fromCallable { request }

        val availableSales = io.reactivex.functions.Function { _: PurchaseRequest ->
            val manager = paymentManager
            val query = manager.vippsApi.getVippsConfiguration(manager.ptaShortName)
            val providers = query.toObservable()
            providers.filter { ActiveStatusFilter(it) }
        }

        // The V2 response itself is not read; the copy differs from the original only in the field
        // set to "2".
        val updatedRequest = io.reactivex.functions.Function { _: VippsConfigResponse ->
            PurchaseRequest(
                request.paymentMethod,
                request.productMedium,
                request.productIds,
                request.receiptEmail,
                request.productMediumReference,
                request.fromStopId,
                request.toStopId,
                request.fromZoneId,
                request.toZoneId,
                request.startValidityDate,
                request.validityDuration,
                request.mobileProfileId,
                request.isDelayedActivation,
                request.includeCardApplication,
                "2",
                request.flowType
            )
        }

        val flattened = productGroupObservable.flatMap(availableSales)
        val mapped = flattened.map(updatedRequest)
        // The default applies only on empty completion, so an error from the configuration call
        // still reaches the subscriber.
        return mapped.first(request)
    }

    fun placeOrder(order: OrderContentValues): Completable {
        val insertOrder: Completable = Completable.fromAction(DatabaseTask(2, this, order))
        // andThen sends the broadcast only after the insert completes without error.
        return insertOrder.andThen(Completable.fromAction { DatabaseMonitorReceiver.sendMonitorBroadcast(settings.application) })
    }

    object StringIdentityMapper : (String) -> String {
        override fun invoke(string: String): String {
            return string
        }
    }

    companion object {
        /**
         * Produces "AUTO_INCLUDE,SALE_CALENDAR,GROUP_DISCOUNT,TIME_DIFFERENTIATED_PRICING".
         */
        val PRODUCT_FEATURES = listOf("AUTO_INCLUDE", "SALE_CALENDAR", "GROUP_DISCOUNT", "TIME_DIFFERENTIATED_PRICING")
            .joinToString(separator = ",", transform = StringIdentityMapper)
    }
}
