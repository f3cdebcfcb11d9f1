/*
 * Context element that wraps continuations in dispatched ones and later releases them. Key is the
 * single instance used to look this element up in a coroutine context.
 */
package coroutines;

import kotlinx.coroutines.internal.DispatchedContinuation;

public interface ContinuationInterceptor extends CoroutineContext.Element {

    int ZERO = 0;

    public DispatchedContinuation interceptContinuation(Continuation continuation);

    public void releaseInterceptedContinuation(Continuation<?> continuation);

    final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final ContinuationInterceptor.Key INSTANCE = new ContinuationInterceptor.Key();
    }
}
