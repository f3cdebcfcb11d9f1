/*
 * Hot subject that relays each item, completion or error to the observers subscribed at that
 * moment. Subscribers live in a copy-on-write array swapped with compare-and-set, so emission
 * walks a snapshot while subscribe and dispose build new arrays. Two zero-length sentinels mark
 * the states: EMPTY means no subscribers, and TERMINATED means a terminal event has happened, so
 * new subscribers get it at once. Each subscriber's disposed flag is checked before delivery.
 */
package reactive.subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import disposables.Disposable;
import plugins.Plugins;
import reactive.Observer;

public final class PublishSubject<T> extends ReactiveSubject {
    // Marks a subject that has already completed or failed.
    public static final PublishSubscriber[] TERMINATED = new PublishSubscriber[0];
    // Marks a subject without any subscribers.
    public static final PublishSubscriber[] EMPTY = new PublishSubscriber[0];
    /**
     * Compared by identity with the sentinels; both have length 0, so length alone cannot tell
     * them apart.
     */
    public final AtomicReference<PublishSubscriber<T>[]> subscribers = new AtomicReference<>(EMPTY);
    /**
     * Set by onError before the swap to TERMINATED and replayed to late subscribers; it stays null
     * after onComplete, so late subscribers then get onComplete.
     */
    public Throwable error;

    @Override
    public final void onComplete() {
        AtomicReference<PublishSubscriber<T>[]> atomicReference = subscribers;
        Object current = atomicReference.get();
        PublishSubscriber[] terminated = TERMINATED;
        if (current == terminated) {
            return;
        }
        // getAndSet returns the last live array, so a concurrent second call gets TERMINATED back
        // and completes no one again.
        for (PublishSubscriber publishSubscriber : atomicReference.getAndSet(terminated)) {
            if (!publishSubscriber.get()) {
                publishSubscriber.downstream.onComplete();
            }
        }
    }

    @Override
    public final void onNext(T t) {
        // Null items are rejected before any observer sees them.
        if (t == null) {
            throw new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        }
        // Walks a snapshot: subscribers added during the loop miss this item, and disposed ones
        // are skipped.
        for (PublishSubscriber publishSubscriber : subscribers.get()) {
            if (!publishSubscriber.get()) {
                publishSubscriber.downstream.onNext(t);
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // An upstream that arrives after termination is disposed at once; otherwise it is neither
        // stored nor disposed.
        if (subscribers.get() == TERMINATED) {
            disposable.dispose();
        }
    }

    @Override
    public final void subscribeActual(Observer<? super T> observer) {
        PublishSubscriber publishSubscriber = new PublishSubscriber<>(observer, this);
        // onSubscribe runs before the observer is added, so the observer may dispose during that
        // call, and the check after adding covers that case.
        observer.onSubscribe(publishSubscriber);
        boolean added;
        while (true) {
            AtomicReference atomicReference = subscribers;
            PublishSubscriber[] current = (PublishSubscriber[]) atomicReference.get();
            added = false;
            if (current == TERMINATED) {
                break;
            }
            int length = current.length;
            // Copy-on-write: with 2 subscribers a 3-slot array is built and the new one goes into
            // slot 2.
            PublishSubscriber[] next = new PublishSubscriber[length + 1];
            System.arraycopy(current, 0, next, 0, length);
            next[length] = publishSubscriber;
            // Retries the same swap while the array is unchanged; if another thread replaced it,
            // the outer loop copies the new array.
            do {
                if (atomicReference.compareAndSet(current, next)) {
                    added = true;
                    break;
                }
            } while (atomicReference.get() == current);
            if (added) {
                break;
            }
        }
        if (added) {
            // Disposed while being added: take it out again.
            if (publishSubscriber.get()) {
                remove(publishSubscriber);
            }
            return;
        }
        // Reached only when the subject had already terminated: the stored error is replayed, or
        // completion if there is none.
        Throwable error = this.error;
        if (error != null) {
            observer.onError(error);
        } else {
            observer.onComplete();
        }
    }

    public final void remove(PublishSubscriber<T> publishSubscriber) {
        while (true) {
            AtomicReference atomicReference = subscribers;
            PublishSubscriber[] current = (PublishSubscriber[]) atomicReference.get();
            if (current == TERMINATED) {
                return;
            }
            // EMPTY is also the replacement when the last subscriber leaves, and an array that is
            // already EMPTY has nothing to remove.
            PublishSubscriber[] next = EMPTY;
            if (current == next) {
                break;
            }
            int length = current.length;
            boolean removed = false;
            int index = 0;
            while (true) {
                // index becomes -1 when the subscriber is absent, for example already removed, and
                // the method returns.
                if (index >= length) {
                    index = -1;
                    break;
                }
                if (current[index] == publishSubscriber) {
                    break;
                }
                index++;
            }
            if (index < 0) {
                return;
            }
            if (length != 1) {
                // With 3 subscribers and index 1, slot 0 is copied and slot 2 moves to slot 1,
                // which leaves a 2-slot array.
                next = new PublishSubscriber[length - 1];
                System.arraycopy(current, 0, next, 0, index);
                System.arraycopy(current, index + 1, next, index, length - index - 1);
            }
            do {
                if (atomicReference.compareAndSet(current, next)) {
                    removed = true;
                    break;
                }
            } while (atomicReference.get() == current);
            if (removed) {
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (throwable == null) {
            throw new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        }
        AtomicReference<PublishSubscriber<T>[]> atomicReference = subscribers;
        Object current = atomicReference.get();
        PublishSubscriber[] terminated = TERMINATED;
        if (current == terminated) {
            // A terminal error that arrives after termination has no observers left, so it goes to
            // the global handler.
            Plugins.onError(throwable);
            return;
        }
        this.error = throwable;
        for (PublishSubscriber publishSubscriber : atomicReference.getAndSet(terminated)) {
            // Errors for disposed subscribers still go to the global handler instead of being
            // dropped.
            if (publishSubscriber.get()) {
                Plugins.onError(throwable);
            } else {
                publishSubscriber.downstream.onError(throwable);
            }
        }
    }

    /**
     * The AtomicBoolean value is the disposed flag: false while active, true after dispose.
     */
    public static final class PublishSubscriber<T> extends AtomicBoolean implements Disposable {
        public final Observer<? super T> downstream;
        public final PublishSubject<T> parent;

        public PublishSubscriber(Observer<? super T> downstream, PublishSubject<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public final void dispose() {
            // compareAndSet lets only the first dispose call remove the subscriber, and repeated
            // calls do nothing.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }
    }
}
