/*
 * Declares a callback that can be resumed with a result and that exposes its coroutine context.
 */
package coroutines;

public interface Continuation<T> {

    public void resumeWith(Object result);

    public CoroutineContext getContext();
}
