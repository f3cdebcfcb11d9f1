/*
 * Wraps a downstream subscriber so its d, onError and a calls never overlap. Whichever thread sets
 * emitting delivers directly, outside the lock. Threads arriving meanwhile put their values or
 * completion into the queue, and drainLoop hands that queue to downstream until it is empty. The
 * done flag stops later deliveries, and an error that comes after done is passed to z7.a_2.b
 * instead. Calls to g and cancel forward to the upstream, so e must have stored it first.
 */
package app.reactive;

import f7.h_2;

import gd.c_2;

import v7.g_2;

import w7.a_2;
import w7.f_2;

public final class SerializedSubscriber<T> implements h_2<T>, c_2 {
    public final gd.b_2<? super T> downstream;
    public c_2 upstream;
    /**
     * True while one thread delivers to downstream; it is guarded by this object's lock.
     */
    public boolean emitting;
    /**
     * Created lazily by the first call that finds emitting set, and taken and cleared by
     * drainLoop.
     */
    public a_2<Object> queue;

    /**
     * Volatile so the unlocked early checks see a terminal state set under the lock by another
     * thread.
     */
    public volatile boolean done;

    public SerializedSubscriber(gd.b_2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void e(c_2 p2) {
        // The upstream is stored and this wrapper is passed downstream only when g_2.f accepts the
        // new subscription.
        if (g_2.f(upstream, p2)) {
            upstream = p2;
            downstream.e(this);
        }
    }

    @Override
    public final void d(T p1) {
        if (done) {
            return;
        }
        // A null value cancels the upstream and is turned into an error, not delivered.
        if (p1 == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. "
                    + "Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the value is queued for that thread's drainLoop,
            // and this call returns at once.
            if (emitting) {
                a_2<Object> queue = this.queue;
                if (queue == null) {
                    queue = new a_2<>();
                    this.queue = queue;
                }
                queue.b(p1);
                return;
            }
            emitting = true;
        }
        // Actually sending data should be done outside the synchronized block.
        downstream.d(p1);
        drainLoop();
    }

    public final void drainLoop() {
        a_2<Object> queue;
        for (; ; ) {
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    // emitting is cleared under the same lock that queuers check, so a value is
                    // either queued for this loop or delivered by its own caller.
                    emitting = false;
                    return;
                }
                this.queue = null;
            }
            // The loop ends early when queue.a returns true.
            if (queue.a(downstream)) {
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (done) {
            z7.a_2.b(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            // Another thread finished between the unlocked check and the lock, so this error goes
            // to z7.a_2.b.
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    a_2<Object> queue = this.queue;
                    if (queue == null) {
                        queue = new a_2<>();
                        this.queue = queue;
                    }
                    // While another thread emits, the error is wrapped and written into the
                    // queue's first slot, and done is already set, so later calls return early.
                    Object error = new f_2.a_2(t);
                    queue.a[0] = error;
                    return;
                }
                emitting = true;
                reportError = false;
            }
        }
        // Actually sending data should be done outside the synchronized block.
        if (reportError) {
            z7.a_2.b(t);
        } else {
            downstream.onError(t);
        }
    }

    @Override
    public final void a() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                a_2<Object> queue = this.queue;
                if (queue == null) {
                    queue = new a_2<>();
                    this.queue = queue;
                }
                // The completion marker is queued for the emitting thread, and done is left unset
                // on this path.
                queue.b(f_2.COMPLETE);
                return;
            }
            done = true;
            emitting = true;
        }
        downstream.a();
    }

    @Override
    public final void g(long n) {
        // Forwards the value unchanged; upstream is null until e has run, so calling this earlier
        // throws.
        upstream.g(n);
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }
}
