/*
 * Unwraps upstream response objects into their bodies. When response.a.e() is true, response.b is
 * passed on as an item. Otherwise the response becomes an HttpException sent to onError, and the
 * terminated flag then swallows the upstream's later completion and routes any later error to
 * z7.a_2.b.
 */
package rx;

import f7.m_2;
import f7.o_2;

import io.reactivex.exceptions.CompositeException;

import qd.b0;

import retrofit2.adapter.rxjava2.HttpException;

public final class ResultObservable<T> extends m_2<T> {


    public final m_2<b0<T>> upstream;

    public ResultObservable(m_2<b0<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public final void g(o_2<? super T> observer) {
        ResultObserver<T> sub = new ResultObserver<>(observer);
        upstream.c(sub);
    }

    public static final class ResultObserver<R> implements o_2<b0<R>> {
        public final o_2<? super R> downstream;
        /**
         * Becomes true once an HttpException has been sent, and stays true for the life of this
         * observer.
         */
        public boolean terminated;

        public ResultObserver(o_2<? super R> downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void a() {
            if (!terminated) {
                downstream.a();
            }
        }

        @Override
        public final void d(b0<R> response) {
            if (response.a.e()) {
                downstream.d(response.b);
            } else {
                terminated = true;
                // Carries the whole response, so the downstream error handler still has access to
                // the failed response.
                HttpException httpException = new HttpException(response);
                try {
                    downstream.onError(httpException);
                } catch (Throwable error) {
                    a3.b_2.w0(error);
                    z7.a_2.b(new CompositeException(httpException, error));
                }
            }
        }

        @Override
        public final void onError(Throwable error) {
            // After an HttpException has ended the stream, a second upstream error cannot be
            // passed on, so it is wrapped as the cause of an AssertionError and sent to z7.a_2.b.
            if (!terminated) {
                downstream.onError(error);
            } else {
                AssertionError assertionError = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                assertionError.initCause(error);
                z7.a_2.b(assertionError);
            }
        }

        @Override
        public final void b(h7.c_2 disposable) {
            downstream.b(disposable);
        }
    }
}
