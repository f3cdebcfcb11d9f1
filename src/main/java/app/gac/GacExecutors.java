/*
 * Holds one shared executor backed by exactly two threads made by a GAC_Executor thread factory,
 * with an unbounded work queue.
 */
package app.gac;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GacExecutors {
    public static final ExecutorService executor;

    static {
        z2.b_2 threadFactory = new z2.b_2("GAC_Executor");

        int corePoolSize = 2;
        ThreadPoolExecutor workerPool = new ThreadPoolExecutor(
                corePoolSize,
                corePoolSize,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory
        );
        // Core threads may exit after 60 idle seconds; because the LinkedBlockingQueue has no
        // bound the pool never grows past two, and extra tasks wait.
        workerPool.allowCoreThreadTimeOut(true);

        // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it to change the pool's
        // settings.
        executor = Executors.unconfigurableExecutorService(workerPool);
    }
}
