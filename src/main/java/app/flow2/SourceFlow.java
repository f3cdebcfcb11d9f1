/*
 * Turns an ObservableSource into a stream that yields at most its first item. Each subscriber gets
 * a SourceSubscriber, which passes the subscription down and disposes the upstream on the first
 * item before completing with it. Errors are passed straight to the downstream.
 */
package app.flow2;

import disposables.Disposable;
import helpers.DisposableHelper;
import reactive.Observable;
import reactive.ObservableSource;
import reactive.Observer;
import streams.Subscriber;
import subscriptions.DeferredScalarObserver;

public final class SourceFlow<T> extends Observable<T> {
    public final ObservableSource<? extends T> source;

    public SourceFlow(ObservableSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(Subscriber<? super T> subscriber) {
        SourceSubscriber<T> subscriber2 = new SourceSubscriber<>(subscriber);
        source.subscribe(subscriber2);
    }

    public static final class SourceSubscriber<T> extends DeferredScalarObserver<T> implements Observer<T> {
        public SourceSubscriber(Subscriber<? super T> downstream) {
            super(downstream);
        }

        public Disposable upstream;

        @Override
        public final void onSubscribe(Disposable upstream) {
            // The upstream is stored and the downstream told only when validate accepts the new
            // disposable.
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public final void onNext(T item) {
            // The first item completes the result; the upstream is disposed here.
            upstream.dispose();
            complete(item);
        }

        @Override
        public final void onError(Throwable error) {
            downstream.onError(error);
        }

        @Override
        public final void cancel() {
            set(4);
            value = null;
            upstream.dispose();
        }
    }
}
