/*
 * Connects an RxJava Maybe to a Callback; completing without a value is reported as
 * onSuccess(null).
 */
package app.pinch

import ca.Callback
import io.reactivex.observers.DisposableMaybeObserver

class ForwardingSubscriber<T : Any>(private val target: Callback<T, *>) : DisposableMaybeObserver<T>() {
    override fun onSuccess(t: T) = target.onSuccess(t)
    override fun onError(e: Throwable) = target.onError(e)
    override fun onComplete() = target.onSuccess(null)
}
