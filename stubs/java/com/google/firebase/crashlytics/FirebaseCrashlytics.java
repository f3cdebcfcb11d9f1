// Stand-in for the Firebase SDK class com.google.firebase.crashlytics.FirebaseCrashlytics
// (firebase-crashlytics), written for this build because no registry here serves Firebase. Only the members
// the program calls; nothing is uploaded: log lines and exceptions go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }
}
