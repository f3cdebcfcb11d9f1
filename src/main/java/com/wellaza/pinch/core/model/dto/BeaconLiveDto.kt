/*
 * Turns one BeaconEvent into a serializable snapshot: the companion factory copies each field,
 * renaming macAddress to mac, and converts the nested location only when the event has one.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.BeaconEvent
import kotlinx.serialization.Serializable

@Serializable
data class BeaconLiveDto(
    val uuid: String,
    val major: Int?,
    val minor: Int?,
    val mac: String,
    val rssi: Int,
    val timestamp: Long,
    val location: LocationEventDto?,
    val calibratedPower: Int?
) {
    companion object {
        /**
         * includeHighFrequency reaches only LocationEventDto.from; when the event's location is
         * null the flag is unused and location stays null.
         */
        fun from(beaconEvent: BeaconEvent, includeHighFrequency: Boolean = true): BeaconLiveDto {
            return BeaconLiveDto(
                uuid = beaconEvent.uuid,
                major = beaconEvent.major,
                minor = beaconEvent.minor,
                mac = beaconEvent.macAddress,
                rssi = beaconEvent.rssi,
                timestamp = beaconEvent.timestamp,
                location = beaconEvent.location?.let { LocationEventDto.from(it, includeHighFrequency) },
                calibratedPower = beaconEvent.calibratedPower
            )
        }
    }
}
