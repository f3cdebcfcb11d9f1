/*
 * Tracks topic subscriptions in a private SharedPreferences file keyed by topic id, with each
 * topic stored as JSON. Changes are mirrored to Firebase Cloud Messaging topics only while the
 * notifications privacy policy is accepted. isTopicSubscribed and subscribedTopics read only the
 * cache, so a topic counts as subscribed even when Firebase was never called. Unsubscribing with
 * keepCache true leaves it listed.
 */
package no.priteria.routeplanner.common.pilot.interactors

import android.annotation.SuppressLint
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import no.priteria.routeplanner.common.pilot.model.PushTopic
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper
import no.priteria.routeplanner.common.service.PrivacyPolicyType
import no.priteria.routeplanner.common.util.TAG

/**
 * Interacts with Firebase when it comes to subscription to push
 * topics. Methods are synchronous when possible.
 *
 * @param context the Android Application [Context].
 */
@SuppressLint("DefaultLocale")
class FirebasePushSubscriptionsInteractor(context: Context) : PushSubscriptionsInteractor {

    inner class Cache(context: Context) {
        private val prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)

        /**
         * Every stored value must be a JSON string. Any other value maps to null, and
         * requireNoNulls then throws IllegalArgumentException.
         */
        val all: Set<PushTopic> get() =
            prefs.all.map { entry -> (entry.value as? String)?.let { PushTopic.fromJson(it) } }.requireNoNulls().toSet()

        fun isCached(topicId: String) = topicId in prefs.all.keys

        /**
         * apply writes to disk asynchronously, but the change is visible to later reads at once.
         */
        fun put(topic: PushTopic) = prefs
            .edit()
            .putString(topic.id, topic.toJson())
            .apply()

        fun remove(topicId: String) = prefs
            .edit()
            .remove(topicId)
            .apply()
    }

    private val cache = Cache(context)

    override fun isTopicSubscribed(topicId: String) = cache.isCached(topicId)

    override suspend fun subscribe(topic: PushTopic) {
        cache.put(topic)
        if (PrivacyPolicyHelper.instance.isAccepted(PrivacyPolicyType.NOTIFICATIONS)) {
            // The returned Firebase task is not awaited, so this returns before the subscription
            // completes.
            FirebaseMessaging.getInstance().subscribeToTopic(topic.id)
        }
    }

    override suspend fun unsubscribe(topicId: String, keepCache: Boolean) {
        if (!keepCache) cache.remove(topicId)
        if (PrivacyPolicyHelper.instance.isAccepted(PrivacyPolicyType.NOTIFICATIONS)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicId)
        }
    }

    /**
     * cache.all builds a new set, so removing entries while iterating does not disturb the loop.
     */
    override suspend fun unsubscribeAll(keepCache: Boolean) =
        subscribedTopics.run { forEach { unsubscribe(it.id, keepCache) } }

    override val subscribedTopics: Set<PushTopic>
        get() = cache.all
}
