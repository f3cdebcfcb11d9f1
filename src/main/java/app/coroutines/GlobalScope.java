/*
 * A singleton scope whose context is the empty coroutine context, so it supplies no Job or other
 * element.
 */
package app.coroutines;

import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;

public final class GlobalScope implements CoroutineScope {
    @Override
    public final CoroutineContext getCoroutineContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    public static final GlobalScope INSTANCE = new GlobalScope();
}
