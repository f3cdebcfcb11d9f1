/*
 * Turns each error into either a re-emission of that error after a delay that doubles with every
 * attempt, or an error signal when retryPredicate rejects it.
 */
package app.pinch;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.functional.ItemPredicate;
import app.functional.ThrowingFunction;
import io.reactivex.Flowable;

public final class RetryDelayFunction implements ThrowingFunction<Throwable, Flowable<Throwable>> {

    public final int baseDelaySeconds;

    /**
     * Passed in by the caller, so several instances can share one count and the backoff keeps
     * growing across errors.
     */
    public final AtomicInteger attempts;

    public final ItemPredicate<Throwable> retryPredicate;

    public RetryDelayFunction(
            AtomicInteger attempts,
            ItemPredicate<Throwable> retryPredicate) {
        this.baseDelaySeconds = 4;
        this.attempts = attempts;
        this.retryPredicate = retryPredicate;
    }

    @Override
    public Flowable<Throwable> apply(Throwable exception) {
        // The counter is read and incremented before the predicate is checked, so a rejected error
        // also uses up an attempt. With the base of 4 seconds, attempts 0, 1, 2 and 3 give 4, 8,
        // 16 and 32 seconds.
        int delaySeconds = ((int) Math.pow(2, attempts.getAndIncrement())) * baseDelaySeconds;

        Flowable<Throwable> delay = Flowable.just(exception)
                .delay(delaySeconds, TimeUnit.SECONDS);

        return retryPredicate.test(exception) ?
                delay : Flowable.<Throwable>error(exception);
    }
}
