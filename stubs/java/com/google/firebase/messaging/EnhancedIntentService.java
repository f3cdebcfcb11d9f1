// Stand-in for the Firebase SDK class com.google.firebase.messaging.EnhancedIntentService (firebase-messaging),
// written for this build because no registry here serves Firebase. Only the members the program calls: a
// finished intent task stops the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class EnhancedIntentService extends Service {

    public void finishTask(Intent intent) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
