package retry;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * Retry policy for Single.retryWhen: a failed load is retried up to maxRetries times, each after
 * delaySeconds; the error of the last attempt is passed on.
 */
public final class ConfigLoadStep implements Function<Flowable<Throwable>, Publisher<?>> {
    public final int maxRetries;
    public final long delaySeconds;

    public ConfigLoadStep(final int maxRetries, final long delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public Publisher<?> apply(final Flowable<Throwable> errors) {
        final AtomicInteger attempts = new AtomicInteger();
        return errors.flatMap(error -> attempts.incrementAndGet() > maxRetries
                ? Flowable.error(error)
                : Flowable.timer(delaySeconds, TimeUnit.SECONDS));
    }
}
