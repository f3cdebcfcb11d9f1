/*
 * Turns a list of product groups into an observable that emits each element in list order.
 */
package app.database

import app.order.ProductGroup
import io.reactivex.Observable
import kotlin.jvm.internal.Lambda

object ListToObservable : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?) = Observable.fromIterable(p1 as List<ProductGroup>)
}
