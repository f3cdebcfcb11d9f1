/*
 * A subscriber base that accepts only its first subscription. It stores that subscription
 * atomically and passes Long.MAX_VALUE to its g method. A later subscription is cancelled, and f()
 * hands the stored reference to g_2.a.
 */
package app.reactive;

import f7.h_2;

import gd.c_2;

import java.util.concurrent.atomic.AtomicReference;

import v7.g_2;

public abstract class AbstractSubscriber<T> implements h_2<T>, h7.c_2 {

    public final AtomicReference<c_2> upstream = new AtomicReference<>();

    @Override
    public final void e(c_2 s) {
        AtomicReference<c_2> subscription = upstream;
        Class<?> cls = getClass();
        boolean subscribed;
        if (s == null) {
            throw new NullPointerException("next is null");
        }
        // The loop retries only when compareAndSet fails but the slot reads null again, so the
        // outcome is decided against a stable value.
        while (true) {
            if (subscription.compareAndSet(null, s)) {
                subscribed = true;
                break;
            }
            if (subscription.get() != null) {
                subscribed = false;
                break;
            }
        }
        if (!subscribed) {
            s.cancel();
            // A second subscription calls a3.b_2.n0 with this class, unless the stored value is
            // g_2.CANCELLED.
            if (subscription.get() != g_2.CANCELLED) {
                a3.b_2.n0(cls);
                return;
            }
            return;
        }
        long requested = Long.MAX_VALUE;
        subscription.get().g(requested);
    }

    @Override
    public final void f() {
        g_2.a(upstream);
    }
}
