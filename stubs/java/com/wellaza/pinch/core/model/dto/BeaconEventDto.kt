// Stand-in for the closed Pinch SDK class com.wellaza.pinch.core.model.dto.BeaconEventDto (its core is not in
// the sources and no registry serves it), written for this build. Only the members the program calls.
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.BeaconEvent
import kotlinx.serialization.Serializable

/** One beacon sighting inside a [BeaconSessionDto]: when it was seen and how strong. */
@Serializable
data class BeaconEventDto(
    val timestamp: Long,
    val rssi: Int
) {
    companion object {
        fun from(beaconEvent: BeaconEvent): BeaconEventDto =
            BeaconEventDto(beaconEvent.timestamp, beaconEvent.rssi)
    }
}
