/*
 * Abstracts fetching push topics and messages; in the implementation shown, every call returns
 * null on failure, and getTopicMessage can report the HTTP status code.
 */
package no.priteria.routeplanner.common.pilot.repository

import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.PushTopic

internal interface PushRepository {

    suspend fun getTopics(): List<PushTopic>?

    suspend fun getTopicMessages(topicIds: List<String>): List<PushNotification>?

    suspend fun getTopicMessage(
        messageId: String,
        responseCodeHandler: ((Int) -> Unit)? = null
    ): PushNotification?
}
