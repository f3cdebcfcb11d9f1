/*
 * Models a push notification that is read from an incoming Firebase RemoteMessage and written to
 * and read from JSON through the shared Gson instance in PushManager. fromRemoteMessage reads the
 * message's string data map, tries the notification block or message fields when a key is absent,
 * and returns null when a required field is still missing. The affect list arrives as a nested
 * JSON string and is parsed separately into Payload items.
 */
package no.priteria.routeplanner.common.pilot.model

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName
import no.priteria.routeplanner.common.pilot.PushManager
import java.util.Date

data class PushNotification(
        @SerializedName("topic")
        var topicId: String = "",
        var title: String = "",
        @SerializedName("subTitle")
        var subtitle: String = "",
        var body: String = "",
        var channelId: String = "",
        var channelName: String = "",
        var messageId: String = "",
        var creationTime: Date = Date(),
        var deleted: Boolean = false,
        var affect: List<Payload> = emptyList(),
        var emoji: String? = null
) {

    /**
     * A new PushChannel is built from channelId and channelName on every read.
     */
    val channel: PushChannel
        get() = PushChannel(channelId, channelName)

    /**
     * Empty marker interface that groups the three payload kinds below so they can share one
     * affect list.
     */
    interface Payload

    data class BusStopPayload(
            var stopPointRef: String = "",
            var stopName: String = ""
    ) : Payload

    data class LinePayload(
            var lineRef: String = "",
            var lineName: String = "",
            var transportName: String = "",
            var destinationDisplay: String? = null
    ) : Payload

    data class TripPayload(
            var lineRef: String = "",
            var lineName: String = "",
            var transportName: String = "",
            var destinationDisplay: String? = null,
            var originAimedDepartureTime: Date = Date(),
            var destinationAimedArrivalTime: Date? = null,
            var destinationName: String = "",
    ) : Payload

    /**
     * toJson and fromJson use the same PushManager.gson, so the field names stay consistent in
     * both directions.
     */
    fun toJson(): String = PushManager.gson.toJson(this)

    companion object {

        fun fromJson(json: String): PushNotification =
                PushManager.gson.fromJson(json, PushNotification::class.java)

        // Topic, title, body, channelId, channelName and messageId are required; channelName has
        // no fallback. Subtitle, creationTime, deleted, affect and emoji get defaults instead.
        fun fromRemoteMessage(msg: RemoteMessage): PushNotification? {
            val data = msg.data
            // Without a topic in the data payload, fall back to the sender, prefixed as a topic path
            val topic = data["topic"] as String? ?: (msg.toIntent().extras?.get("from") as? String)?.let { "/topics/$it" }
            ?: return null
            val title = data["title"] as String? ?: msg.notification?.title ?: return null
            val subtitle = data["subTitle"] as String? ?: ""
            val body = data["body"] as String? ?: msg.notification?.body ?: return null
            val channelId = data["channelId"] as String? ?: msg.notification?.channelId ?: return null
            val channelName = data["channelName"] as String? ?: return null
            val messageId = data["messageId"] as String?
                ?: msg.messageId ?: return null
            // When parseDate yields null, the current time is used.
            val creationTime = DateHelper.parseDate(data["creationTime"] as String?) ?: Date()
            // Only the exact string "true" sets deleted; "TRUE" or "1" give false.
            val deleted = data["deleted"] as String? == "true"
            val affect = (data["affect"] as String?)?.let { fromAffectNode(it) } ?: emptyList()
            val emoji = data["emoji"] as String?
            return PushNotification(topic, title, subtitle, body, channelId, channelName, messageId, creationTime, deleted, affect, emoji)
        }

        // The anonymous TypeToken subclass keeps the generic List<Payload> type at runtime for
        // Gson.
        private fun fromAffectNode(s: String): List<Payload> =
                PushManager.gson.fromJson(s, object : TypeToken<List<Payload>>() {}.type)
    }
}
