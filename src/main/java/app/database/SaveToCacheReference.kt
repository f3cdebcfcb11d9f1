/*
 * Wraps a repository as a one-argument function that hands a list of nullable product groups to
 * its saveToCache method and returns that call's result.
 */
package app.database

import app.order.ProductGroup
import kotlin.jvm.internal.FunctionReferenceImpl
import no.ralmelin.android.storage.ProductGroupRepository

class SaveToCacheReference(productGroupRepository: ProductGroupRepository) :
    FunctionReferenceImpl(1, productGroupRepository, ProductGroupRepository::class.java, "saveToCache", "saveToCache(Ljava/util/List;)Lio/reactivex/Single;", 0),
    (Any?) -> Any? {
    override fun invoke(p1: Any?) = (receiver as ProductGroupRepository).saveToCache(p1 as List<ProductGroup?>)
}
