// Stand-in for the Firebase SDK class com.google.firebase.installations.FirebaseInstallationsRegistrar
// (firebase-installations), written for this build because no registry here serves Firebase. Only the factory of
// its component, which the program's merged callback class calls.
package com.google.firebase.installations;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;

public final class FirebaseInstallationsRegistrar {

    private FirebaseInstallationsRegistrar() {
    }

    public static FirebaseInstallations firebaseInstallations(ComponentContainer container) {
        return new FirebaseInstallations(container.get(FirebaseApp.class));
    }
}
