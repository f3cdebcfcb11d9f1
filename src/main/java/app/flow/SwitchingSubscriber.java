/*
 * Subscribes an inner subscriber to a fixed publisher each time an item arrives on its own
 * upstream. Completion or an error from that upstream goes to the inner subscriber's downstream
 * after the inner subscriber is cancelled. The inner field must be assigned before any signal
 * arrives. request and cancel act on the upstream subscription, which may be set after the first
 * request.
 */
package app.flow;

import operators.InnerSubscriber;
import reactive.Publisher;
import reactive.Subscription;
import rx.Flowable;
import rx.FlowableSubscriber;
import subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SwitchingSubscriber<T, U> extends AtomicInteger implements FlowableSubscriber<Object>, Subscription {

    public final Publisher<T> publisher;

    public final AtomicReference<Subscription> upstream;

    /**
     * Shared by the deferred helpers, so demand requested before onSubscribe is kept here and
     * applied once the subscription is set.
     */
    public final AtomicLong requested;

    public InnerSubscriber inner;

    public SwitchingSubscriber(Flowable publisher) {
        this.publisher = publisher;
        this.upstream = new AtomicReference<Subscription>();
        this.requested = new AtomicLong();
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        SubscriptionHelper.deferredSetOnce(this.upstream, this.requested, subscription);
    }

    // Subscribes the inner subscriber again for every signal, unless cancelled meanwhile.
    @Override
    public final void onNext(Object item) {
        // A signal that arrives while a subscribe call is running only increments the counter, and
        // the running loop then subscribes once more for it, so subscribe calls never nest.
        if (getAndIncrement() == 0) {
            do {
                if (this.upstream.get() == SubscriptionHelper.CANCELLED) {
                    return;
                }
                this.publisher.subscribe(this.inner);
            } while (decrementAndGet() != 0);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // The inner subscription is cancelled before the terminal signal is forwarded to its
        // downstream.
        this.inner.cancel();
        this.inner.downstream.onError(throwable);
    }

    @Override
    public final void onComplete() {
        this.inner.cancel();
        this.inner.downstream.onComplete();
    }

    @Override
    public final void request(long count) {
        SubscriptionHelper.deferredRequest(this.upstream, this.requested, count);
    }

    @Override
    public final void cancel() {
        SubscriptionHelper.cancel(this.upstream);
    }
}
