/*
 * Base for handlers that take a throwable, usable as a function from Throwable to DefaultInstance.
 */
package app.coroutines;

import app.functions.MapFunction;
import app.util.DefaultInstance;

public abstract class ThrowableHandler extends kotlinx.coroutines.internal.g_2 implements MapFunction<Throwable, DefaultInstance> {
    public abstract void handle(Throwable throwable);
}
