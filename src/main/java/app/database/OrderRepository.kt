package app.database

import adapters.BiFunctionWrapper
import adapters.ItemPredicateAdapter
import android.content.ContentResolver
import app.callbacks.ConsumerPredicateAdapter
import jobs.OrderRepositoryTask
import app.callbacks.FunctionWrapper
import no.ralmelin.android.utils.TrustedTime
import order.ProductCompact
import app.order.RouteSegment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import app.sales.DatabaseTask
import app.sales.SalesQueryFactory
import provider.PaymentProvider
import purchase.PurchaseOption
import app.model.PurchaseRequest
import sales.SalesService
import tasks.PurchaseRequestTask

class OrderRepository(
    val salesService: SalesService,
    val paymentManager: SalesQueryFactory,
    val contentResolver: ContentResolver,
    val settings: AppSettings,
    val ptaShortName: String,
    val authority: String
) {
    val logger: hd.b_2 = hd.c_2.b(OrderRepository::class.java)
    val sqlFormatter: DateTimeFormatter = TrustedTime.getSqlFormatter()

    /**
     * Row data for one order. The validity type is stored as productClassId and the product type
     * as productGroupId.
     */
    data class OrderContentValues(
        val orderDate: DateTime,
        val paymentMethodId: Int,
        val productMediumId: Int,
        val productGroup: String,
        val travelConnection: RouteSegment?,
        val validDurationMinutes: Int,
        val productClassId: Int,
        val productGroupId: Int,
        val products: List<ProductCompact.Product>
    )
    
    fun observeProducts(request: PurchaseRequest): p7.q_2<PurchaseRequest> {
        val productGroupObservable = p7.g_2(PurchaseRequestTask(3, request))

        // Ignores its input and always runs the manager's fetch, keeping only the providers that
        // pass ActiveStatusFilter.
        val availableSales = FunctionWrapper(3) { _: PurchaseOption ->
            val manager = paymentManager
            val query = manager.service.fetch(manager.query)
            val providers = r7.p(query, ConsumerPredicateAdapter(2, manager.mapper))
            p7.e(providers, ItemPredicateAdapter(2, ActiveStatusFilter))
        }

        // Copies the request unchanged except for the field set to "2"; the provider itself is not
        // read.
        val updatedRequest = BiFunctionWrapper(2) { _: PaymentProvider ->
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
                request.delayedActivation,
                request.includeCardApplication,
                "2",
                request.flowType
            )
        }

        val flattened = p7.f_2(productGroupObservable, availableSales)
        val mapped = p7.j_2(flattened, updatedRequest)
        // The original request is passed along with the mapped stream.
        return p7.q_2(mapped, request)
    }

    fun placeOrder(order: OrderContentValues): n7.a_2 {
        // The order is inserted first, then the follow-up task runs, chained through e.
        val insertOrder: f7.b_2 = n7.b_2(1, DatabaseTask(2, this, order))
        return insertOrder.e(n7.b_2(1, OrderRepositoryTask(3, this)))
    }

    object StringIdentityMapper : (String) -> String {
        override fun invoke(string: String): String {
            return string
        }
    }

    companion object {
        /**
         * Sent with every product group fetch as one comma-separated string, for example
         * "AUTO_INCLUDE,SALE_CALENDAR,...".
         */
        val PRODUCT_FEATURES = listOf("AUTO_INCLUDE", "SALE_CALENDAR", "GROUP_DISCOUNT", "TIME_DIFFERENTIATED_PRICING")
            .joinToString(separator = ",", transform = StringIdentityMapper)
    }
}
