// Stand-in for the Firebase SDK class com.google.firebase.installations.FirebaseInstallations
// (firebase-installations), written for this build because no registry here serves Firebase. It only holds the
// app it belongs to; no installation is registered anywhere.
package com.google.firebase.installations;

import com.google.firebase.FirebaseApp;

public class FirebaseInstallations {

    private final FirebaseApp firebaseApp;

    public FirebaseInstallations(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;
    }
}
