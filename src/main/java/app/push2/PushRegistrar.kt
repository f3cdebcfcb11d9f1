/*
 * Registers and unregisters push types with Firebase and the sales backend, guarded by a
 * registrationComplete flag in the type's settings preferences. register fetches a Firebase token
 * and blocks until a listener reports. It then passes the token to TokenRegistrar and subscribes
 * to the type's topic. unregister clears the flag, unsubscribes and rotates the token.
 */
package app.push2

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class PushRegistrar(
    val tokens: FirebaseTokens,
    val settingsStore: TokenRegistrar
) {

    val logger: Logger = LoggerFactory.getLogger(PushRegistrar::class.java)

    /**
     * Call to unregister the push type.
     */
    fun unregister(type: PushMessageType) {
        val settings = settingsFor(type)
        // Ignore if registration is not complete.
        val shouldRotate = settings.settings.preferences.getBoolean("registrationComplete", false)
        // The flag is cleared first, so a later register call goes through again.
        if (shouldRotate) {
            settings.settings.preferences.edit().putBoolean("registrationComplete", false).apply()
            // Unsubscribe from the push type
            tokens.unsubscribeTopic(type.scope)

            // Rotate the token
            // Only once the primary push type is no longer registered.
            if (!settingsStore.settings.preferences.getBoolean("registrationComplete", false)) {
                // settingsFor maps FARA to settingsStore, so the check above reads the flag that
                // was just cleared and the token is deleted; auto-init stays off, so no new token
                // is created automatically.
                FirebaseTokens.setAutoInit(false)
                FirebaseTokens.refreshToken()
            }
        } else {
            logger.debug("$type registration not complete, ignoring request.")
        }
    }

    @Throws(InterruptedException::class)
    fun register(type: PushMessageType) {
        val settings = settingsFor(type)
        val shouldRegister = !settings.settings.preferences.getBoolean("registrationComplete", false)
        if (shouldRegister) {
            // The count is one, so whichever of the success, failure or complete listeners fires
            // first releases the waiting thread.
            val latch = CountDownLatch(1)
            val token = Ref.ObjectRef<String?>()
            val tokenFailure = Ref.ObjectRef<Throwable?>()
            val retrieveToken = FirebaseMessaging.getInstance().token
            // Through runner, each listener runs directly on the thread that completes the Task.
            retrieveToken.addOnSuccessListener(ExecutorAdapter(runner),
                TokenCallback(
                    token,
                    tokens,
                    latch
                )
            )

            retrieveToken.addOnFailureListener(ExecutorAdapter(runner)) { t ->
                tokenFailure.element = t
                latch.countDown()
            }
            retrieveToken.addOnCompleteListener(ExecutorAdapter(runner)) {
                latch.countDown()
            }

            // Waits at most five seconds and ignores the return value, so a timeout leaves token
            // null and leads to the exception below.
            latch.await(5L, TimeUnit.SECONDS)

            if (token.element != null) {
                // TokenRegistrar.register sets the completion flag only when the sales call
                // succeeds.
                settingsFor(type).register(token.element!!)
                // Subscribe to the push type
                tokens.subscribeTopic(type.scope)
                FirebaseTokens.setAutoInit(true)
            } else {
                throw IllegalStateException(
                    "Could not retrieve Firebase token",
                    tokenFailure.element
                )
            }
        } else {
            logger.debug("$type registration already complete, ignoring request.")
        }
    }

    /**
     * Picks the TokenRegistrar for each push type; FARA, the only case, uses settingsStore.
     */
    fun settingsFor(pushType: PushMessageType): TokenRegistrar {
        return when (pushType) {
            PushMessageType.FARA -> settingsStore
        }
    }
}
