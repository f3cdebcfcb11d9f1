package no.priteria.routeplanner.common.util

import android.content.Context
import android.util.Log
import k5.e
import k5.g_2
import no.priteria.routeplanner.common.CommonInfo
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.pilot.PushManager
import u2.o_2
import y8.h0_2
import y8.r0_2

object FirebaseHelper {

    /**
     * Connected means at least one app instance is registered; the registry is copied under its
     * lock.
     */
    internal fun isFirebaseConnected(context: Context): Boolean {
        return synchronized(e.k) {
            ArrayList<e>(e.l.values)
        }.isNotEmpty()
    }

    fun connectFirebase(context: Context) {
        if (!isFirebaseConnected(context)) {
            val app_id = context.getString(R.string.google_app_id)
            val api_key = context.getString(R.string.google_api_key)
            val project_id = context.getString(R.string.google_project_id)

            // Initialization is skipped when any ID resource is empty, so builds without keys run
            // with no connection.
            if ((app_id.isNotEmpty()) && (api_key.isNotEmpty()) && (project_id.isNotEmpty())) {
                Log.v(TAG, "Firebase initialized programmatically")
                o_2.f("ApplicationId must be set.", app_id)
                o_2.f("ApiKey must be set.", api_key)
                e.g(context, g_2(app_id, api_key, null, null, null, null, project_id))
            }
            else {
                Log.v(TAG, "Firebase required ID keys are missing, skipping initialization")
            }
        }

        // Channel and topic sync run even when initialization was skipped or had already happened.
        if (CommonInfo.instance.applicationFeatures.enablePilot()) {
            val manager = PushManager.getInstance(context)

            manager.syncChannels()

            // Topic sync runs on a background dispatcher and is not awaited.
            r0_2.f.launch(h0_2.b) {
                manager.syncTopics(context)
            }
        }
    }

    fun disconnectFirebase(context: Context) {
        // Unsubscribing happens before the app is deleted, since it needs the live connection.
        r0_2.f.launch(h0_2.b) {
            if (CommonInfo.instance.applicationFeatures.enablePilot()) {
                PushManager.getInstance(context).unsubscribeAll(true)
            }

            if (isFirebaseConnected(context)) {
                e.c().b()
            }
        }
    }
}
