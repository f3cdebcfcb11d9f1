/*
 * Converts a PushNotification to and from a Gson JSON object whose keys are fixed strings.
 * Deserializing reads each key into the constructor in positional order. A missing subTitle
 * becomes an empty string, a missing emoji stays null, and an unparseable creationTime becomes the
 * current time. The affect array is handed to AffectDeserializer. Serializing writes the same keys
 * back, leaves out emoji when it is null, and turns each affect payload into an object through a
 * private overload picked by the payload's subtype.
 */
package no.priteria.routeplanner.common.pilot.model

import java.lang.reflect.Type
import java.util.Date
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

class PushNotificationSerializer : JsonDeserializer<PushNotification>,
    JsonSerializer<PushNotification> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PushNotification {
        // asJsonObject throws if the element is not an object, and any required key such as topic,
        // title or body that is absent makes the matching .asString call fail, so only subTitle
        // and emoji may be missing.
        val jsonObject = json.asJsonObject
        // The JSON key topic fills the property that serialize reads as topicId, so the two
        // methods must keep the key names in step.
        return PushNotification(
            jsonObject.get("topic").asString,
            jsonObject.get("title").asString,
            jsonObject.get("subTitle")?.asString ?: "",
            jsonObject.get("body").asString,
            jsonObject.get("channelId").asString,
            jsonObject.get("channelName").asString,
            jsonObject.get("messageId").asString,
            DateHelper.parseDate(jsonObject.get("creationTime").asString) ?: Date(),
            jsonObject.get("deleted").asBoolean,
            AffectDeserializer.deserializePayload(jsonObject.getAsJsonArray("affect")),
            jsonObject.get("emoji")?.asString
        )
    }

    override fun serialize(
        notification: PushNotification,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("topic", notification.topicId)
        jsonObject.addProperty("title", notification.title)
        jsonObject.addProperty("subTitle", notification.subtitle)
        jsonObject.addProperty("body", notification.body)
        jsonObject.addProperty("channelId", notification.channelId)
        jsonObject.addProperty("channelName", notification.channelName)
        jsonObject.addProperty("messageId", notification.messageId)
        jsonObject.addProperty("creationTime", DateHelper.toString(notification.creationTime))
        jsonObject.addProperty("deleted", notification.deleted)
        notification.emoji?.let { jsonObject.addProperty("emoji", it) }
        val affectsArray = JsonArray()

        // Each payload maps to its own JSON shape; a subtype not listed here maps to null and is
        // filtered out below, so it is dropped from the output rather than failing.
        src@ notification.affect.map {
            when (it) {
                is PushNotification.BusStopPayload -> serialize(it)
                is PushNotification.TripPayload -> serialize(it)
                is PushNotification.LinePayload -> serialize(it)
                else -> return@map null
            }
        }.forEach { if (it != null) {affectsArray.add(it)} }

        // affect is always written, as an empty array when no payload could be serialized.
        jsonObject.add("affect", affectsArray)

        return jsonObject
    }

    /**
     * Bus stop payloads carry only the stop reference and name.
     */
    private fun serialize(payload: PushNotification.BusStopPayload): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("stopPointRef", payload.stopPointRef)
        jsonObject.addProperty("stopName", payload.stopName)

        return jsonObject
    }

    private fun serialize(payload: PushNotification.TripPayload): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("lineRef", payload.lineRef)
        jsonObject.addProperty("lineName", payload.lineName)
        jsonObject.addProperty("transportName", payload.transportName)
        // Optional fields are written only when set, so the key is absent rather than null in the
        // output.
        payload.destinationDisplay?.let { jsonObject.addProperty("destinationDisplay", it) }
        // Times go through DateHelper.toString, the same format used for creationTime.
        jsonObject.addProperty("originAimedDepartureTime", DateHelper.toString(payload.originAimedDepartureTime))
        payload.destinationAimedArrivalTime?.let { jsonObject.addProperty("destinationAimedArrivalTime", DateHelper.toString(it)) }
        jsonObject.addProperty("destinationName", payload.destinationName)
        return jsonObject
    }

    /**
     * Same line fields as a trip payload, without the trip times and destination name.
     */
    private fun serialize(payload: PushNotification.LinePayload): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("lineRef", payload.lineRef)
        jsonObject.addProperty("lineName", payload.lineName)
        jsonObject.addProperty("transportName", payload.transportName)
        payload.destinationDisplay?.let { jsonObject.addProperty("destinationDisplay", it) }
        return jsonObject
    }
}
