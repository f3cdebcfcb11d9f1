/*
 * Adapts a Kotlin mapper to RxJava's Function by checking each result against the type that kind
 * selects.
 */
package profile.delete

import android.app.PendingIntent
import io.reactivex.functions.Function as ThrowingFunction
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.Observable

class FunctionAdapter(
    private val kind: Int,
    private val mapper: (Any?) -> Any?,
) : ThrowingFunction<Any, Any> {

    // kind selects the type the mapper's result is cast to
    override fun apply(value: Any): Any = when (kind) {
        // Kinds 0 and 1 both expect Completable, while 2, 5 and any unlisted kind expect Single. A
        // mismatch, for example a Maybe under kind 2, throws ClassCastException from apply.
        0 -> mapper(value) as Completable
        1 -> mapper(value) as Completable
        2 -> mapper(value) as Single<*>
        3 -> mapper(value) as Maybe<*>
        4 -> mapper(value) as Observable<*>
        5 -> mapper(value) as Single<*>
        6 -> mapper(value) as PendingIntent
        else -> mapper(value) as Single<*>
    }
}
