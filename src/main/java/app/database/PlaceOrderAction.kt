/*
 * Function adapter that places an order through the repository and returns the resulting
 * Completable.
 */
package app.database

internal class PlaceOrderAction(
    val repository: OrderRepository) : (OrderRepository.OrderContentValues) -> Any? {
    override fun invoke(orderRequest: OrderRepository.OrderContentValues): Any? {
        return repository.placeOrder(orderRequest)
    }
}
