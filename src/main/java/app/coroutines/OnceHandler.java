/*
 * Wraps a completion handler so that it runs at most once, even when several threads call it.
 * invoke adapts the function interface: it passes the throwable to handle and returns
 * DefaultInstance.INSTANCE.
 */
package app.coroutines;

import app.functions.MapFunction;
import app.util.DefaultInstance;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceHandler extends OnceHandlerBase {
    @Override
    public final Object invoke(Object p1) {
        handle((Throwable) p1);
        return DefaultInstance.INSTANCE;
    }

    @Override
    public final void handle(Throwable e) {
        // Runs the wrapped handler at most once.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(e);
        }
    }

    /**
     * The updater finds the volatile int field by its exact name when the class initializes, so
     * renaming _invoked breaks it.
     */
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceHandler.class, "_invoked");
    private volatile int _invoked;
    public final MapFunction<Throwable, DefaultInstance> handler;

    public OnceHandler(CompletionHandler handler) {
        this.handler = handler;
        this._invoked = 0;
    }
}
