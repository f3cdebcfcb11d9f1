/*
 * Caps retries by count alone: it passes while the shared counter is below four and ignores the
 * error itself.
 */
package app.pinch;

import java.util.concurrent.atomic.AtomicInteger;

import app.functional.ItemPredicate;

public final class RetryLimitPredicate implements ItemPredicate<Throwable> {

    public final AtomicInteger count;
    public final int maxAttempts;

    public RetryLimitPredicate(AtomicInteger count) {
        this.count = count;
        this.maxAttempts = 4;
    }

    @Override
    public boolean test(Throwable throwable) {
        // Only reads the counter; in RetryHelper, RetryDelayFunction increments it. Counts 0 to 3
        // pass, and 4 stops.
        return count.get() < maxAttempts;
    }
}
