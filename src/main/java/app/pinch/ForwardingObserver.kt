/*
 * Connects an RxJava Single to a Callback by passing the success value and the error straight
 * through.
 */
package app.pinch

import ca.Callback
import io.reactivex.observers.DisposableSingleObserver

class ForwardingObserver<T : Any>(private val target: Callback<T, *>) : DisposableSingleObserver<T>() {
    override fun onSuccess(t: T) = target.onSuccess(t)
    override fun onError(e: Throwable) = target.onError(e)
}
