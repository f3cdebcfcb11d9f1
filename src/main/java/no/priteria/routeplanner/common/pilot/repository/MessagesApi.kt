/*
 * Declares the push service's GET endpoints for Retrofit; the paths are relative to the base URL
 * that DGPushRepository sets.
 */
package no.priteria.routeplanner.common.pilot.repository

import no.priteria.routeplanner.common.pilot.model.PushChannel
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.PushTopic
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface MessagesApi {

    @GET("api/topic")
    fun getTopics(): Call<List<PushTopic>>

    @GET("api/channel")
    fun getChannels(): Call<List<PushChannel>>

    /**
     * Retrofit repeats a list query once per element, as Topic=a&Topic=b, and drops parameters
     * left null.
     */
    @GET("api/topic/message")
    fun getTopicMessages(
        @Query("Topic") topics: List<String>,
        @Query("Channel") channels: List<String>? = null,
        @Query("Expiration") expiration: String? = null
    ): Call<List<PushNotification>>

    @GET("api/topic/message/{messageId}")
    fun getTopicMessage(
        @Path("messageId") messageId: String
    ): Call<PushNotification>
}
