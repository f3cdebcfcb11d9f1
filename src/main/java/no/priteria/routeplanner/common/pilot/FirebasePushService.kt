/*
 * Receives Firebase Cloud Messaging messages and routes them to PushManager. A message whose data
 * marks it as deleted triggers removal of the referenced push. Any other message is parsed into a
 * PushNotification and delivered, and a message that fails to parse is only logged.
 */
package no.priteria.routeplanner.common.pilot

import android.annotation.SuppressLint
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.util.TAG

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class FirebasePushService : FirebaseMessagingService() {

    private fun readDeleteMessageId(msg: RemoteMessage): String? {
        // Deletion is signalled only by the exact string "true" under "deleted"; the id comes from
        // the data's messageId and falls back to the FCM message id.
        return if (msg.data["deleted"] == "true") {
            msg.data["messageId"] ?: msg.messageId
        } else null
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        val maybeDeleteMessageId = readDeleteMessageId(msg)
        when {
            maybeDeleteMessageId != null ->
                PushManager.getInstance(applicationContext).onDeletePush(maybeDeleteMessageId)
            else ->
                PushNotification.fromRemoteMessage(msg)?.let {
                    PushManager.getInstance(applicationContext).onPushNotificationReceived(it)
                } ?: run {
                    Log.w(TAG, "Couldn't parse [${PushNotification.TAG}] from push notification")
                }
        }
    }
}
