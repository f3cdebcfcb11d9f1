// Stand-in for the Firebase SDK class com.google.firebase.components.Component (firebase-components), written for
// this build because no registry here serves Firebase. The program only names the type (a registrar's list).
package com.google.firebase.components;

public final class Component<T> {

    private Component() {
    }
}
