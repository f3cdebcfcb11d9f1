/*
 * Gives access to the coroutine context that belongs to a scope.
 */
package app.coroutines;

import coroutines.CoroutineContext;

public interface CoroutineScope {
    public CoroutineContext getCoroutineContext();
}
