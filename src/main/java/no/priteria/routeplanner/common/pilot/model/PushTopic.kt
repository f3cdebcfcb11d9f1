/*
 * Holds a push topic that Gson maps from the JSON keys topicId, topicName and topicEmoji. fromJson
 * and toJson both use the shared PushManager.gson instance, and toString returns just the name.
 */
package no.priteria.routeplanner.common.pilot.model

import com.google.gson.annotations.SerializedName
import no.priteria.routeplanner.common.pilot.PushManager

data class PushTopic(
    @SerializedName("topicId")
    var id: String = "",
    @SerializedName("topicName")
    var name: String = "",
    var description: String = "",
    @SerializedName("topicEmoji")
    var emoji: String? = null
) {
    companion object {
        fun fromJson(json: String): PushTopic = PushManager.gson.fromJson(json, PushTopic::class.java)
    }

    fun toJson(): String = PushManager.gson.toJson(this)

    override fun toString(): String {
        return name
    }
}
