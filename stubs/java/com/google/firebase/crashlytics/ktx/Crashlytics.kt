// Stand-in for the Firebase SDK extension com.google.firebase.crashlytics.ktx.crashlytics
// (firebase-crashlytics-ktx), written for this build because no registry here serves Firebase.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
