// Stand-in for the Firebase SDK interface com.google.firebase.inject.Deferred (firebase-components), written for
// this build because no registry here serves Firebase. Only the members the program calls.
package com.google.firebase.inject;

public interface Deferred<T> {

    interface DeferredHandler<T> {

        void handle(Provider<T> provider);
    }
}
