/*
 * Turns a Gson JSON array of affected-entity objects into a typed list of PushNotification
 * payloads. deserialize only checks that the input is an array and passes it to
 * deserializePayload. That method tries the trip parser first, falls back to the line parser, and
 * then separately tries the bus-stop parser on the same object. Each parser returns null when a
 * required field is absent or the built payload fails the PushNotificationKt validity check, so
 * unusable entries are dropped instead of failing the whole list.
 */
package no.priteria.routeplanner.common.pilot.model

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class AffectDeserializer : JsonDeserializer<List<PushNotification.Payload>> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): List<PushNotification.Payload> {
        if (json is JsonArray) {
            return deserializePayload(json)
        }
        // Any non-array input, including a JSON object or a JSON null, aborts with this exception
        // instead of yielding an empty list.
        throw IllegalStateException("Not a JSON Array: $json")
    }

    companion object {

        /**
         * Requires both stopPointRef and stopName; an absent key yields null.
         */
        private fun deserializeBusPayload(jsonObject: JsonObject): PushNotification.BusStopPayload? {
            val stopPointRef = jsonObject["stopPointRef"]?.asString ?: return null
            val stopName = jsonObject["stopName"]?.asString ?: return null
            return PushNotification.BusStopPayload(
                stopPointRef = stopPointRef,
                stopName = stopName
            )
                .takeIf { PushNotificationKt.`access$isValid`(it) }
        }

        private fun deserializeLinePayload(jsonObject: JsonObject): PushNotification.LinePayload? {
            val lineRef = jsonObject["lineRef"]?.asString ?: return null
            val lineName = jsonObject["lineName"]?.asString ?: return null
            val transportName = jsonObject["transportName"]?.asString ?: return null
            val destinationDisplay = jsonObject["destinationDisplay"]?.asString
            return PushNotification.LinePayload(
                lineRef = lineRef,
                lineName = lineName,
                transportName = transportName,
                destinationDisplay = destinationDisplay
            )
                .takeIf { PushNotificationKt.`access$isValid`(it) }
        }

        /**
         * Needs the line fields plus a parseable originAimedDepartureTime and a destinationName;
         * lacking any of them returns null, which lets deserializePayload read the same object as
         * a LinePayload instead.
         */
        private fun deserializeTripPayload(jsonObject: JsonObject): PushNotification.TripPayload? {
            val lineRef = jsonObject["lineRef"]?.asString ?: return null
            val lineName = jsonObject["lineName"]?.asString ?: return null
            val transportName = jsonObject["transportName"]?.asString ?: return null
            val destinationDisplay = jsonObject["destinationDisplay"]?.asString

            val originAimedDepartureTime =
                jsonObject["originAimedDepartureTime"]?.asString?.let { DateHelper.parseDate(it) }
            if (originAimedDepartureTime == null) {
                return null
            }
            // Arrival time is optional: a missing or unparseable value becomes null instead of
            // rejecting the trip.
            val destinationAimedArrivalTime =
                jsonObject["destinationAimedArrivalTime"]?.asString?.let { DateHelper.parseDate(it) }
            val destinationName = jsonObject["destinationName"]?.asString ?: return null

            return PushNotification.TripPayload(
                lineRef = lineRef,
                lineName = lineName,
                transportName = transportName,
                destinationDisplay = destinationDisplay,
                originAimedDepartureTime = originAimedDepartureTime,
                destinationAimedArrivalTime = destinationAimedArrivalTime,
                destinationName = destinationName
            ).takeIf { PushNotificationKt.`access$isValid`(it) }
        }

        fun deserializePayload(array: JsonArray?): List<PushNotification.Payload> {
            val list = ArrayList<PushNotification.Payload>()
            array?.forEach {
                // Each element must be a JSON object; Gson's asJsonObject throws for anything
                // else, which ends the whole call.
                val jsonObject = it.asJsonObject
                val payload = deserializeTripPayload(jsonObject)
                    ?: deserializeLinePayload(jsonObject)
                payload?.let(list::add)

                // Runs whatever the trip/line result was, so one object carrying both line and
                // stop fields adds two entries, the line-type one first.
                deserializeBusPayload(jsonObject)?.let(list::add)
            }
            return list
        }
    }
}
