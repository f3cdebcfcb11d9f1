/*
 * Stores a continuation's coroutine context and caches the continuation that the context's
 * ContinuationInterceptor wraps it in. intercepted() fills that cache on first use, and
 * releaseIntercepted() returns the wrapper to the interceptor.
 */
package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class ContinuationImpl : BaseContinuationImpl {

    constructor(completion: Continuation<Any?>?) : super(completion) {
        // The context comes from the completion, so a null completion leaves it null and reading
        // context then throws.
        _context = completion?.context
    }

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        _context = context
    }

    @Transient
    private var intercepted: Continuation<Any?>? = null
    public override val context: CoroutineContext
        get() = _context!!
    private val _context: CoroutineContext?

    fun intercepted(): Continuation<Any?> = intercepted
        ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
            .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Nothing is released when intercepted() was never called or no interceptor wrapped this
        // continuation; otherwise the interceptor must still be present.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation as Continuation<Any?> // marks the continuation as released
    }
}
