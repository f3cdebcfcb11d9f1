/*
 * Asynchronous counterpart of BodyObservable. On subscription it clones the call and passes the
 * clone to clone.t with a CallDisposable that serves both as the observer's disposable and as the
 * callback receiving onResponse or onFailure. Disposing sets a volatile flag and cancels the
 * clone, and the callbacks check that flag before passing anything to the observer.
 */
package rx;

import f7.m_2;
import f7.o_2;

import io.reactivex.exceptions.CompositeException;

import qd.b0;
import qd.r_2;

public final class CallObservable<T> extends m_2<b0<T>> {
    public final qd.b_2<T> call;

    public CallObservable(r_2 call) {
        this.call = call;
    }

    @Override
    public final void g(o_2<? super b0<T>> observer) {
        qd.b_2<T> clone = call.clone();
        CallDisposable callDisposable = new CallDisposable<>(clone, observer);
        observer.b(callDisposable);
        // Skips starting the call when the observer disposed already inside observer.b, so a
        // cancelled subscription sends no request.
        if (!callDisposable.disposed) {
            clone.t(callDisposable);
        }
    }

    public static final class CallDisposable<T> implements h7.c_2, qd.d_2<T> {
        public final qd.b_2<?> call;
        public final o_2<? super b0<T>> observer;
        public volatile boolean disposed;
        /**
         * Set only after observer.d returns, so the catch below can tell which step threw. If
         * observer.d throws, the error still goes to onError; if observer.a throws, emitted is
         * already true and the error goes to z7.a_2.b.
         */
        public boolean emitted = false;

        public CallDisposable(qd.b_2<?> call, o_2<? super b0<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public final void f() {
            this.disposed = true;
            this.call.cancel();
        }

        @Override
        public final void onFailure(qd.b_2<T> failedCall, Throwable error) {
            // The error is passed on only when failedCall.e() returns false; if onError itself
            // throws, both errors are combined in a CompositeException.
            if (!failedCall.e()) {
                try {
                    this.observer.onError(error);
                } catch (Throwable inner) {
                    a3.b_2.w0(inner);
                    z7.a_2.b(new CompositeException(error, inner));
                }
            }
        }

        @Override
        public final void onResponse(qd.b_2<T> respondedCall, b0<T> response) {
            if (!disposed) {
                try {
                    observer.d(response);
                    if (!disposed) {
                        emitted = true;
                        observer.a();
                    }
                } catch (Throwable t) {
                    if (emitted) {
                        z7.a_2.b(t);
                    } else if (!disposed) {
                        try {
                            observer.onError(t);
                        } catch (Throwable t2) {
                            a3.b_2.w0(t2);
                            z7.a_2.b(new CompositeException(t, t2));
                        }
                    }
                }
            }
        }
    }
}
