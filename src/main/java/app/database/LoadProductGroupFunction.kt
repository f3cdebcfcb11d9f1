/*
 * Maps an id to an observable that runs a product group query task on the repository's I/O
 * scheduler.
 */
package app.database

import io.reactivex.Single
import kotlin.jvm.internal.Lambda
import no.ralmelin.android.storage.ProductGroupRepository

class LoadProductGroupFunction(val repository: ProductGroupRepository) : Lambda<Any?>(1), (Any?) -> Any? {
    val limit = 4

    /**
     * The Single becomes an observable with one item or an error.
     */
    override fun invoke(p1: Any?)
            = Single.fromCallable(ProductGroupQueryTask(repository, p1 as Long, limit, 1))
        .subscribeOn(repository.ioScheduler)
        .toObservable()
}
