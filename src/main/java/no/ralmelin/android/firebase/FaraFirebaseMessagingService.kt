/*
 * Handles Firebase Cloud Messaging callbacks for incoming messages and token refreshes, with its
 * three dependencies injected in onCreate before any callback uses them. Both callbacks first
 * block on isPushMessagingEnabled, and when it is false they do nothing beyond logging. Messages
 * are parsed by PushDispatcher and shown as notifications. New tokens reset the stored
 * registrationComplete preference and are registered for the FARA message type. Exceptions in
 * either path are caught and logged, not rethrown.
 */
package no.ralmelin.android.firebase

import app.sales.ConfigManager
import app.push2.PushDispatcher
import app.push2.PushMessageType
import app.push2.PushRegistrar
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FaraFirebaseMessagingService : FirebaseMessagingService() {
    private val logger = org.slf4j.LoggerFactory.getLogger(FaraFirebaseMessagingService::class.java)

    lateinit var configurationManager: ConfigManager
    lateinit var pushMessaging: PushRegistrar
    lateinit var faraPushMessageReceiver: PushDispatcher

    override fun onCreate() {
        dagger.android.AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The sender is read but not used.
        message.from

        logger.apply {
            try {
                val data = PushDispatcher.parseMessage(message.data)

                val enabled = configurationManager.isPushMessagingEnabled.blockingGet()
                if (enabled) {
                    // Inside logger.apply, this is the logger, so the service is passed with this@
                    // as the notification context.
                    faraPushMessageReceiver.showNotification(this@FaraFirebaseMessagingService, data)
                } else {
                    warn("Received push message from Sales service while it is disabled")
                }
            } catch (e: Exception) {
                error("Error handling FCM message", e)
            }

        }
    }

    override fun onNewToken(token: String) {
        try {
            val enabled = configurationManager.isPushMessagingEnabled.blockingGet()
            if (enabled) {
                val settings = pushMessaging.settingsFor(PushMessageType.FARA)
                // The preference is set to false before register is called, so it stays false if
                // registering throws.
                settings.settings.preferences.edit().putBoolean("registrationComplete", false).apply()
                settings.register(token)
            }
        } catch (exception: Exception) {
            logger.error("Unable to update Firebase token", exception)
        }
    }
}
