/*
 * A coroutine context element that receives an exception together with the context it occurred in.
 * The Key singleton is the key used to look this element up in a context.
 */
package app.coroutines;

import coroutines.CoroutineContext;
import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandlerElement extends CoroutineContext.CoroutineContextElement {
    /**
     * Callers must handle the two reflective exceptions declared here.
     */
    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

    public static final class Key implements CoroutineContext.CoroutineContextKey<ExceptionHandlerElement> {
        public static final ExceptionHandlerElement.Key KEY = new ExceptionHandlerElement.Key();
    }
}
