/*
 * State that carries a coroutine context and can make a fork of itself.
 */
package app.coroutines;

import coroutines.CoroutineContext;

public interface ContextualState<S> extends StateBase<S> {
    public CoroutineContext getContext();

    public ContextualState<S> fork();
}
