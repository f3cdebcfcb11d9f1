/*
 * Adapts a plain Executor into a coroutine dispatcher that can also schedule delayed resumes.
 * dispatch runs blocks on the executor. When the executor rejects a block, the job in the context
 * is cancelled and the block still runs on the default dispatcher. scheduleResume uses the
 * executor's own scheduling when it has any, and hands the delay to the default executor when it
 * has none or rejects the task. Equality and hashing follow the identity of the wrapped executor,
 * and close shuts it down only when it is an ExecutorService.
 */
package app.coroutines;

import coroutines.CoroutineContext;
import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import tasks.ResumeTask;

public final class ExecutorDispatcher extends CoroutineDispatcher implements Delay {
    public final Executor executor;

    @Override
    public final boolean equals(Object other) {
        // Executors are compared by reference, which matches hashCode's use of identityHashCode,
        // so equal dispatchers always hash alike.
        return (other instanceof ExecutorDispatcher) && ((app.coroutines.ExecutorDispatcher) other).executor == executor;
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        try {
            executor.execute(block);
        } catch (RejectedExecutionException exception) {
            // Setting the rejection as the cause lets the cancelled job show why it was cancelled.
            CancellationException cause = new CancellationException("The task was rejected");
            cause.initCause(exception);
            Job job = context.get(Job.Key.KEY);
            if (job != null) {
                job.cancel(cause);
            }

            // The block is still handed to the default dispatcher so that it is not dropped, even
            // though its job is now cancelled.
            AppSettings.defaultDispatcher.dispatch(context, block);
        }

    }

    @Override
    public final void scheduleResume(long time, PeriodUnit continuation) {
        ScheduledFuture scheduledFuture = null;
        // Only a ScheduledExecutorService can delay work itself. Any other executor leaves the
        // future null and falls through to the default executor below.
        ScheduledExecutorService executor = this.executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) this.executor : null;
        if (executor != null) {
            ResumeTask task = new ResumeTask(7, this, continuation);
            try {
                // The delay is always read as milliseconds.
                scheduledFuture = executor.schedule(task, time, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException exception) {
                CancellationException cause = new CancellationException("The task was rejected");
                cause.initCause(exception);
                Job job = continuation.context.get(Job.Key.KEY);
                if (job != null) {
                    job.cancel(cause);
                }
            }
        }

        // Without a scheduled future the default executor takes over the delay.
        if (scheduledFuture != null) {
            // Ties the scheduled future to the continuation's cancellation through a handle.
            continuation.invokeOnCancellation(new FutureHandle(scheduledFuture));
        } else {
            DefaultExecutor.INSTANCE.scheduleResume(time, continuation);
        }
    }

    @Override
    public final void close() {
        // A plain Executor has no shutdown, so close does nothing for it.
        ExecutorService executor = this.executor instanceof ExecutorService ? (ExecutorService) this.executor : null;
        if (executor != null) {
            executor.shutdown();
        }

    }

    @Override
    public final int hashCode() {
        // Uses the identity of the executor rather than its own hashCode, consistent with equals.
        return System.identityHashCode(executor);
    }

    @Override
    public final String toString() {
        // Debug text is simply the executor's own text.
        return executor.toString();
    }

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        Method removeOnCancelMethod = kotlinx.coroutines.internal.c_2.a;

        // Best effort: the reflective call is skipped or ignored when unavailable.
        try {
            // For a ScheduledThreadPoolExecutor, a method obtained elsewhere is invoked with TRUE
            // when it exists. Any failure is swallowed, so construction never fails because of it.
            ScheduledThreadPoolExecutor scheduledExecutor = executor instanceof ScheduledThreadPoolExecutor ? (ScheduledThreadPoolExecutor) executor : null;
            if (scheduledExecutor != null) {
                Method method = kotlinx.coroutines.internal.c_2.a;
                if (method != null) {
                    method.invoke(scheduledExecutor, Boolean.TRUE);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
