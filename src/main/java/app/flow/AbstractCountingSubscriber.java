/*
 * Base for a subscriber that forwards items from its current source straight to downstream and
 * counts them in produced. The SubscriptionArbiter base receives each subscription through
 * setSubscription. Cancelling also cancels the upstream SwitchingSubscriber passed in, so the
 * current source and the switching source both stop. Terminal signals are left to subclasses.
 */
package app.flow;

import queues.Queue;
import reactive.Subscriber;
import reactive.Subscription;
import rx.FlowableSubscriber;
import subscribers.DownstreamSubscriber;
import subscriptions.SubscriptionArbiter;

public abstract class AbstractCountingSubscriber<T, U> extends SubscriptionArbiter implements FlowableSubscriber<T> {

    public final Subscriber<? super T> downstream;
    public final Queue<U> queue;
    public final Subscription upstream;
    public long produced;

    public AbstractCountingSubscriber(DownstreamSubscriber downstream, Queue queue, SwitchingSubscriber upstream) {
        this.downstream = downstream;
        this.queue = queue;
        this.upstream = upstream;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        setSubscription(subscription);
    }

    @Override
    public final void onNext(T item) {
        // produced only grows here; nothing in this class resets or reads it.
        this.produced++;
        this.downstream.onNext(item);
    }

    @Override
    public final void cancel() {
        super.cancel();
        this.upstream.cancel();
    }
}
