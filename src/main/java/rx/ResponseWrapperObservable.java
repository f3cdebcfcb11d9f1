/*
 * Turns each upstream response, and an upstream error, into a CrossProcessLock item so the
 * downstream never receives the upstream failure through onError. A response becomes a pair with
 * the response and a null second field. An error becomes a pair with a null first field and the
 * error, followed by completion.
 */
package rx;

import f7.m_2;
import f7.o_2;

import io.reactivex.exceptions.CompositeException;

import qd.b0;

public final class ResponseWrapperObservable<T> extends m_2<CrossProcessLock> {
    public final m_2<b0<T>> upstream;


    public ResponseWrapperObservable(m_2<b0<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public final void g(o_2<? super CrossProcessLock> observer) {
        ResponseWrapperObserver<T> sub = new ResponseWrapperObserver<>(observer);
        upstream.c(sub);
    }

    public static final class ResponseWrapperObserver<R> implements o_2<b0<R>> {
        public final o_2<? super CrossProcessLock> downstream;

        public ResponseWrapperObserver(o_2<? super CrossProcessLock> downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void d(b0<R> response) {
            // Rejects a null response here, because a pair with both fields null could not be told
            // apart from either case.
            if (response == null) {
                throw new NullPointerException("response == null");
            }
            downstream.d(new CrossProcessLock(response, null));
        }

        /**
         * If wrapping or delivering the error throws, that exception goes to downstream.onError
         * and the return skips downstream.a, so the downstream never sees both an error and
         * completion.
         */
        @Override
        public final void onError(Throwable error) {
            try {
                if (error == null) {
                    throw new NullPointerException("error == null");
                }
                downstream.d(new CrossProcessLock(null, error));
            } catch (Throwable t) {
                try {
                    downstream.onError(t);
                } catch (Throwable inner) {
                    a3.b_2.w0(inner);
                    z7.a_2.b(new CompositeException(t, inner));
                }
                return;
            }
            downstream.a();
        }

        @Override
        public final void a() {
            downstream.a();
        }

        @Override
        public final void b(h7.c_2 disposable) {
            downstream.b(disposable);
        }
    }
}
