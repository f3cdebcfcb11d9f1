/*
 * Starts Firebase from app id, API key and project id string resources if no Firebase app exists
 * yet. When the pilot feature is on, it then syncs push channels and topics. Disconnecting runs on
 * a background coroutine: with the pilot feature on, it first unsubscribes everything through the
 * push manager, then deletes the default Firebase app. Both coroutines use GlobalScope, so they
 * outlive any screen that started them.
 */
package no.priteria.routeplanner.common.util

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import no.priteria.routeplanner.common.CommonInfo
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.pilot.PushManager
import com.google.android.gms.common.internal.Preconditions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FirebaseHelper {

    internal fun isFirebaseConnected(context: Context): Boolean {
        // Copies the app list while holding the FirebaseApp class lock; any existing app counts as
        // connected.
        return synchronized(FirebaseApp::class.java) {
            ArrayList<FirebaseApp>(FirebaseApp.getApps(context))
        }.isNotEmpty()
    }

    fun connectFirebase(context: Context) {
        if (!isFirebaseConnected(context)) {
            val app_id = context.getString(R.string.google_app_id)
            val api_key = context.getString(R.string.google_api_key)
            val project_id = context.getString(R.string.google_project_id)

            // Initialization is skipped when any of the three ids is empty, for example when the
            // resources are left blank.
            if ((app_id.isNotEmpty()) && (api_key.isNotEmpty()) && (project_id.isNotEmpty())) {
                Log.v(TAG, "Firebase initialized programmatically")
                Preconditions.checkNotEmpty(app_id, "ApplicationId must be set.")
                Preconditions.checkNotEmpty(api_key, "ApiKey must be set.")
                FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId(app_id).setApiKey(api_key).setProjectId(project_id).build())
            }
            else {
                Log.v(TAG, "Firebase required ID keys are missing, skipping initialization")
            }
        }

        // This runs even when initialization above was skipped, so the push manager may be called
        // without a Firebase app.
        if (CommonInfo.getInstance().applicationFeatures.enablePilot()) {
            val manager = PushManager.getInstance(context)

            manager.syncChannels()

            // syncChannels runs on the calling thread, while topic syncing is moved to the IO
            // dispatcher.
            GlobalScope.launch(Dispatchers.IO) {
                manager.syncTopics(context)
            }
        }
    }

    fun disconnectFirebase(context: Context) {
        // Unsubscribing comes before deletion so it runs while the app still exists.
        GlobalScope.launch(Dispatchers.IO) {
            if (CommonInfo.getInstance().applicationFeatures.enablePilot()) {
                PushManager.getInstance(context).unsubscribeAll(true)
            }

            if (isFirebaseConnected(context)) {
                FirebaseApp.getInstance().delete()
            }
        }
    }
}
