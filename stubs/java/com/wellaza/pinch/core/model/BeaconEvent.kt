// Stand-in for the closed Pinch SDK class com.wellaza.pinch.core.model.BeaconEvent (its core is not in the
// sources and no registry serves it), written for this build. Only the members the program calls.
package com.wellaza.pinch.core.model

/** One sighting of a Bluetooth beacon. */
data class BeaconEvent(
    val timestamp: Long,
    val uuid: String,
    val major: Int?,
    val minor: Int?,
    val macAddress: String,
    val rssi: Int
)
