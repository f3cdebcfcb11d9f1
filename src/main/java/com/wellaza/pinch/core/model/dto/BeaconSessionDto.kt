/*
 * Serializable record of one beacon session, keyed by the first event's timestamp and beacon
 * identity, with a mutable duration and event list that are filled in after creation.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.BeaconEvent
import kotlinx.serialization.Serializable

@Serializable
data class BeaconSessionDto(
    val timestamp: Long,
    val uuid: String,
    val major: Int?,
    val minor: Int?,
    val mac: String,
    var duration: Long? = 0,
    val events: MutableList<BeaconEventDto> = mutableListOf()
) {
    companion object {
        /**
         * Duration starts at 0 and the event list starts empty; the given event is not added to
         * the list.
         */
        fun startWith(beaconEvent: BeaconEvent): BeaconSessionDto {
            return BeaconSessionDto(
                beaconEvent.timestamp,
                beaconEvent.uuid,
                beaconEvent.major,
                beaconEvent.minor,
                beaconEvent.macAddress
            )
        }
    }
}
