/*
 * Requests a periodic ticket order for a medium and a product group from the sales service,
 * passing the repository's PTA short name and PRODUCT_FEATURES.
 */
package app.database

import app.model.PurchaseRequest

class ProductGroupFetcher(
    val repository: OrderRepository,
    val productMediumId: String,
    val productGroup: String
) : (PurchaseRequest) -> Any? {
    override fun invoke(request: PurchaseRequest): Any? {
        return repository.salesService.createPeriodicTicketOrder(
            productMediumId, productGroup,
            repository.ptaShortName, request, OrderRepository.PRODUCT_FEATURES
        )
    }
}
