// Stand-in for the Firebase SDK class com.google.firebase.messaging.FcmLifecycleCallbacks (firebase-messaging),
// written for this build because no registry here serves Firebase. Logging a notification open only writes
// the analytics data to the log; nothing is sent anywhere.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FcmLifecycleCallbacks {

    public static void logNotificationOpen(Intent startingIntent) {
        Bundle extras = startingIntent.getExtras();
        Bundle analyticsData = extras == null ? null : extras.getBundle("gcm.n.analytics_data");
        if (analyticsData != null) {
            Log.d("FirebaseMessaging", "notification opened: " + analyticsData);
        }
    }
}
