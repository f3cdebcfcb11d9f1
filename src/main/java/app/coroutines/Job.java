/*
 * Contract for a job stored in a coroutine context under Job.Key. A job can be started, cancelled
 * and checked for activity, can attach children, and registers completion handlers.
 */
package app.coroutines;

import coroutines.CoroutineContext;
import java.util.concurrent.CancellationException;

public interface Job extends CoroutineContext.CoroutineContextElement {
    int ZERO = initZero();

    static int initZero() {
        return 0;
    }

    public ChildHandle attachChild(JobNode job);

    public void cancel(CancellationException cause);

    public CancellationException getCancellationException();

    public DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler);

    public boolean isActive();

    public boolean start();

    public static final class Key implements CoroutineContext.CoroutineContextKey<Job> {
        public static final Job.Key KEY = new Job.Key();
    }

    public static final class DefaultImpls {
        /**
         * Mask bits pick defaults. Bit 1 forces onCancelling to false and bit 2 sets
         * invokeImmediately. For example, mask 3 gives (false, true) and mask 0 gives
         * (onCancelling, false).
         */
        public static DisposableHandle invokeOnCompletion(Job $this, boolean onCancelling, CompletionHandler handler, int mask) {
            return $this.invokeOnCompletion((mask & 1) != 0 ? false : onCancelling, (mask & 2) != 0, handler);
        }
    }
}
