package no.priteria.routeplanner.common.pilot.interactors

import no.priteria.routeplanner.common.pilot.model.PushTopic

/**
 * Describes a way to subscribe, unsubscribe from Push notifications.
 */
interface PushSubscriptionsInteractor {
    /**
     * Checks if you are subscribed to a topic or not.
     */
    fun isTopicSubscribed(topicId: String): Boolean

    /**
     * Subscribes to a push channel.
     */
    suspend fun subscribe(topic: PushTopic)

    /**
     * Unsubscribes to a push channel.
     * @param keepCache whether or not the data from the topic should
     * be kept in the cache.
     */
    suspend fun unsubscribe(topicId: String, keepCache: Boolean = false)

    /**
     * Unsubscribes from all push channels.
     * @param keepCache whether or not all the data from the topics should
     * be kept in the cache.
     */
    suspend fun unsubscribeAll(keepCache: Boolean = false)

    /**
     * All topics that the device is subscribed to.
     */
    val subscribedTopics: Set<PushTopic>
}
