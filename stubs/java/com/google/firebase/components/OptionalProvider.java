// Stand-in for the Firebase SDK class com.google.firebase.components.OptionalProvider (firebase-components),
// written for this build because no registry here serves Firebase. It holds a provider that is set once later
// and the handler waiting for it; only the members the program calls.
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public class OptionalProvider<T> implements Provider<T>, Deferred<T> {

    public static final Provider<Object> EMPTY_PROVIDER = () -> null;

    public Deferred.DeferredHandler<T> handler;
    @SuppressWarnings("unchecked")
    public volatile Provider<T> delegate = (Provider<T>) EMPTY_PROVIDER;

    public OptionalProvider(Deferred.DeferredHandler<T> handler) {
        this.handler = handler;
    }

    @Override
    public T get() {
        return delegate.get();
    }
}
