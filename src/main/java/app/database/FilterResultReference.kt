/*
 * Wraps a repository as a one-argument function that passes a list of product groups to its
 * filterResult method and returns that result.
 */
package app.database

import app.order.ProductGroup
import kotlin.jvm.internal.FunctionReferenceImpl
import no.ralmelin.android.storage.ProductGroupRepository

class FilterResultReference(productGroupRepository: Any?) :
    FunctionReferenceImpl(1, productGroupRepository, ProductGroupRepository::class.java, "filterResult", "filterResult(Ljava/util/List;)Ljava/util/List;", 0),
    (Any?) -> Any? {
    override fun invoke(p1: Any?) = (receiver as ProductGroupRepository).filterResult(p1 as List<ProductGroup>)
}
