package app.database

import app.model.PurchaseRequest

class ProductGroupSaleFetcher(
    val repository: OrderRepository,
    val productMediumId: String,
    val productClass: String
) : (PurchaseRequest) -> Any? {
    override fun invoke(request: PurchaseRequest): Any? {
        // Same as the product group fetch but for sales by product class, with the same feature
        // list.
        return repository.salesService.createSingleTicketOrder(
            productMediumId,
            productClass,
            repository.ptaShortName,
            request,
            OrderRepository.PRODUCT_FEATURES
        )
    }
}
