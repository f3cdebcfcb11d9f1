// Stand-in for the Firebase SDK class com.google.firebase.components.Qualified (firebase-components), written for
// this build because no registry here serves Firebase: a component type, optionally tagged with a qualifier
// annotation. The program only names the type.
package com.google.firebase.components;

public final class Qualified<T> {

    private Qualified() {
    }
}
