// Stand-in for the Firebase SDK interface com.google.firebase.components.ComponentFactory (firebase-components),
// written for this build because no registry here serves Firebase. Only the members the program calls.
package com.google.firebase.components;

public interface ComponentFactory<T> {

    T create(ComponentContainer container);
}
