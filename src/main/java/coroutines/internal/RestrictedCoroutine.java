/*
 * A base continuation whose context is always the empty context. The constructor rejects any
 * non-null parent continuation whose context is not that same singleton instance, compared by
 * identity. A null continuation is accepted.
 */
package coroutines.internal;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;

public abstract class RestrictedCoroutine extends BaseContinuation {

  @Override
  public final CoroutineContext getContext() {
    return EmptyCoroutineContext.INSTANCE;
  }

  public RestrictedCoroutine(Continuation<Object> continuation) {
    super(continuation);
    if (continuation != null) {
      boolean isEmptyContext;
      if (continuation.getContext() == EmptyCoroutineContext.INSTANCE) {
        isEmptyContext = true;
      } else {
        isEmptyContext = false;
      }

      if (!isEmptyContext) {
        String message = "Coroutines with restricted suspension must have EmptyCoroutineContext";
        throw new IllegalArgumentException(message.toString());
      }
    }
  }
}
