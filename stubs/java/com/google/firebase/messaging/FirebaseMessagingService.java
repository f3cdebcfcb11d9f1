// Stand-in for the Firebase SDK class com.google.firebase.messaging.FirebaseMessagingService
// (firebase-messaging), written for this build because no registry here serves Firebase. Only the members
// the program overrides; the callbacks are no-ops and nothing is received from any server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
