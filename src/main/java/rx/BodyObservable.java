/*
 * Runs a call synchronously when an observer subscribes and passes the result on. It works on
 * call.clone() and hands the observer a BodyDisposable wrapping that clone, so disposing cancels
 * the run in progress. After execution it calls observer.d with the response and then observer.a,
 * rechecking the disposed flag before each step.
 */
package rx;

import f7.m_2;
import f7.o_2;

import io.reactivex.exceptions.CompositeException;

import qd.b0;
import qd.r_2;

public final class BodyObservable<T> extends m_2<b0<T>> {
    public final qd.b_2<T> call;

    public BodyObservable(r_2 call) {
        this.call = call;
    }

    @Override
    public final void g(o_2<? super b0<T>> observer) {
        qd.b_2<T> clone = call.clone();
        BodyDisposable bodyDisposable = new BodyDisposable(clone);
        observer.b(bodyDisposable);
        if (bodyDisposable.disposed) {
            return;
        }
        // Set just before observer.a, so an exception thrown from observer.a is not reported
        // through onError after that call and goes to z7.a_2.b instead.
        boolean terminated = false;
        try {
            b0<T> response = clone.a();
            if (!bodyDisposable.disposed) {
                observer.d(response);
            }
            if (!bodyDisposable.disposed) {
                terminated = true;
                observer.a();
            }
        } catch (Throwable error) {
            a3.b_2.w0(error);
            if (terminated) {
                z7.a_2.b(error);
                return;
            }
            // A disposed observer gets no error; if onError itself throws, both errors are
            // combined in a CompositeException rather than one being lost.
            if (!bodyDisposable.disposed) {
                try {
                    observer.onError(error);
                } catch (Throwable inner) {
                    a3.b_2.w0(inner);
                    z7.a_2.b(new CompositeException(error, inner));
                }
            }
        }
    }

    public static final class BodyDisposable implements h7.c_2 {
        public final qd.b_2<?> call;
        public volatile boolean disposed;

        public BodyDisposable(qd.b_2<?> call) {
            this.call = call;
        }

        @Override
        public final void f() {
            this.disposed = true;
            this.call.cancel();
        }
    }
}
