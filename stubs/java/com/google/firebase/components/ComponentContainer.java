// Stand-in for the Firebase SDK interface com.google.firebase.components.ComponentContainer (firebase-components),
// written for this build because no registry here serves Firebase. Only the members the program calls.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

public interface ComponentContainer {

    <T> T get(Class<T> anInterface);

    <T> T get(Qualified<T> anInterface);

    <T> Provider<T> getProvider(Class<T> anInterface);

    <T> Set<T> setOf(Class<T> anInterface);
}
