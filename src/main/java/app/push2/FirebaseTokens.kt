/*
 * Thin wrappers over the FirebaseMessaging singleton for topic subscription, token deletion and
 * auto-init, which PushRegistrar calls when a push type is registered or unregistered.
 */
package app.push2

import android.app.Application
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.google.firebase.messaging.FirebaseMessaging

class FirebaseTokens(application: Application) {

    val logger: Logger = LoggerFactory.getLogger(FirebaseTokens::class.java)

    fun subscribeTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    fun unsubscribeTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    companion object {

        /**
         * Deleting the token makes the next token request return a new one.
         */
        @JvmStatic
        fun refreshToken() {
            FirebaseMessaging.getInstance().deleteToken()
        }

        @JvmStatic
        fun setAutoInit(enabled: Boolean) {
            FirebaseMessaging.getInstance().isAutoInitEnabled = enabled
        }
    }
}
