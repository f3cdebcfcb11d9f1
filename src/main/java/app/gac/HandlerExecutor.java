/*
 * Executor that posts each runnable to a Handler: either the supplied g3.h_2, which is kind 0, or
 * a new i3.c_2 built on the given Looper, which is kind 1.
 */
package app.gac;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    public HandlerExecutor(g3.h_2 handler) {
        this.kind = 0;
        this.handler = handler;
    }

    public HandlerExecutor(Looper looper) {
        this.kind = 1;
        this.handler = new i3.c_2(looper);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int i = this.kind;
        Handler handler = this.handler;
        // Both branches post the same way; kind only records which constructor was used.
        switch (i) {
            case 0:
                handler.post(runnable);
                return;
            default:
                handler.post(runnable);
                return;
        }
    }
}
