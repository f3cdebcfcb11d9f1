/*
 * Builds an exponential backoff over a stream of errors. One attempt counter is shared between
 * RetryLimitPredicate, which caps the attempts, and RetryDelayFunction, which delays or fails each
 * error.
 */
package app.pinch;

import java.util.concurrent.atomic.AtomicInteger;

import app.functional.ItemPredicate;
import io.reactivex.Flowable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RetryHelper {

    public static final Logger LOG = LoggerFactory.getLogger(RetryHelper.class);

    // Retries up to four times, waiting 4, 8, 16 and 32 seconds, while retryPredicate accepts the error.
    public static Flowable retryWithBackoff(Flowable errors, ItemPredicate retryPredicate) {
        // One counter per call, shared by the limit check and every delay function, so each
        // returned stream counts its own attempts.
        final AtomicInteger attempts = new AtomicInteger();
        RetryLimitPredicate limit = new RetryLimitPredicate(attempts);

        // Once the counter reaches four, takeWhile completes the stream and no further delay is
        // emitted. A new RetryDelayFunction is made for each error but reads the shared counter.
        return errors.takeWhile(t -> limit.test((Throwable) t))
                .flatMap(t -> new RetryDelayFunction(attempts, retryPredicate).apply((Throwable) t));
    }

    public interface CardMapper<T1, T2, T3, T4, R> {
    }
}
