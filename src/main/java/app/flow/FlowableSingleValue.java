/*
 * Keeps only the latest item from its source and emits it when downstream asks, dropping older
 * items that arrive while there is no demand. LatestValueSubscriber requests everything from
 * upstream and stores each item in a single AtomicReference slot. Every signal (item, request,
 * completion, error) is funnelled into drain. The AtomicInteger base is a work counter: only the
 * caller that moves it from 0 runs the drain loop, while others just increment it so the running
 * loop goes round again. Terminal events are delivered from drain too, so they never overlap with
 * emissions.
 */
package app.flow;

import concurrent.AbstractSequence;
import reactive.Subscriber;
import reactive.Subscription;
import rx.FlowableSubscriber;
import subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableSingleValue<T> extends AbstractFlowableOperator<T, T> {
    public FlowableSingleValue(FlowableSource<T> source) {
        super(source);
    }

    @Override
    public final void subscribeActual(Subscriber<? super T> downstream) {
        LatestValueSubscriber<T> subscriber = new LatestValueSubscriber<T>(downstream);
        source.subscribe(subscriber);
    }

    public static final class LatestValueSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {
        public final Subscriber<? super T> downstream;
        /**
         * error is a plain field. It is written before the volatile done flag and read only after
         * done is seen true, which makes it visible to the draining thread.
         */
        public Throwable error;
        public final AtomicReference<T> value;
        public final AtomicLong requested;
        public volatile boolean cancelled;
        public volatile boolean done;
        public Subscription upstream;

        public LatestValueSubscriber(Subscriber<? super T> downstream) {
            this.requested = new AtomicLong();
            this.value = new AtomicReference<>();
            this.downstream = downstream;
        }

        @Override
        public final void onSubscribe(Subscription subscription) {
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
                // Upstream is asked for Long.MAX_VALUE at once, so back-pressure applies only
                // between the slot and downstream. downstream.onSubscribe is called first, so
                // downstream can request or cancel before any items flow.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public final void onNext(T item) {
            // Overwrites any value not yet emitted. For example, items 1, 2 and 3 arriving with no
            // demand leave only 3, which a later request(1) emits.
            this.value.lazySet(item);
            drain();
        }

        @Override
        public final void onError(Throwable throwable) {
            this.error = throwable;
            this.done = true;
            drain();
        }

        @Override
        public final void onComplete() {
            this.done = true;
            drain();
        }

        @Override
        public final void request(long count) {
            // validate rejects invalid counts, and they do not change demand.
            if (SubscriptionHelper.validate(count)) {
                AbstractSequence.addRequested(this.requested, count);
                drain();
            }
        }

        @Override
        public final void cancel() {
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.cancel();
                // If no drain is running, taking the counter here clears the slot and also leaves
                // the counter above zero, so no later drain ever enters. If a drain is running,
                // its checkTerminated sees cancelled and clears the slot instead.
                if (getAndIncrement() == 0) {
                    this.value.lazySet(null);
                }
            }
        }

        // Emits only the most recent value while there is outstanding demand.
        public final void drain() {
            if (getAndIncrement() == 0) {
                AtomicLong rn = this.requested;
                AtomicReference<T> va = this.value;
                Subscriber<? super T> a = this.downstream;
                int missed = 1;
                do {
                    long e = 0;
                    // e counts emissions in this pass and is compared against live demand, so a
                    // request that arrives mid-loop extends the same pass.
                    while (e != rn.get()) {
                        // done is read before the slot is taken, so an item stored just before
                        // completion is still emitted. With done true and a value present,
                        // checkTerminated returns false and the value goes out first.
                        boolean d = this.done;
                        T v = va.getAndSet(null);
                        boolean empty = v == null;
                        if (!checkTerminated(d, empty, a, va)) {
                            if (empty) {
                                break;
                            }
                            a.onNext(v);
                            e++;
                        } else {
                            return;
                        }
                    }
                    // Even when demand is used up, termination is still checked, so completion or
                    // an error is delivered without any outstanding request.
                    if (e == rn.get()) {
                        boolean d2 = this.done;
                        boolean empty2 = va.get() == null;
                        if (checkTerminated(d2, empty2, a, va)) {
                            return;
                        }
                    }
                    if (e != 0) {
                        // Removes the count emitted in this pass from requested.
                        AbstractSequence.produced(rn, e);
                    }
                    // Subtracts the passes already handled. A non-zero result means another signal
                    // arrived during this pass, so the loop runs again.
                    missed = addAndGet(-missed);
                } while (missed != 0);
            }
        }

        /**
         * Returns true when drain must stop. Cancellation takes priority and only clears the slot.
         * An error is delivered even when a value is still pending, and that value is dropped.
         * Normal completion is delivered only once the slot is empty.
         */
        public final boolean checkTerminated(boolean isDone, boolean isEmpty, Subscriber<?> downstream, AtomicReference<T> q) {
            if (this.cancelled) {
                q.lazySet(null);
                return true;
            } else if (isDone) {
                Throwable theError = this.error;
                if (theError != null) {
                    q.lazySet(null);
                    downstream.onError(theError);
                    return true;
                } else if (isEmpty) {
                    downstream.onComplete();
                    return true;
                }
            }
            return false;
        }
    }
}
