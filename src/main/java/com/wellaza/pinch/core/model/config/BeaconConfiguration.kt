/*
 * Holds beacon scanning settings decoded with kotlinx.serialization, where every field has a
 * default, and answers per-beacon questions from them. Minor checks run against the hardware
 * filter list. The location and live-sending flags come from the override stored under the id's
 * decimal string, falling back to the default configuration otherwise.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeaconConfiguration(
    val enabled: Boolean? = null,
    val url: String? = null,
    @SerialName("scanPeriodMillis")
    val scanPeriodMillis: Long = 5 * 1000L,
    @SerialName("scanBetweenPeriodMillis")
    val scanBetweenPeriodMillis: Long = 60 * 1000L,
    @SerialName("priorityScanPeriodMillis")
    val priorityScanPeriodMillis: Long = 5 * 1000L,
    @SerialName("priorityScanBetweenPeriodMillis")
    var priorityScanBetweenPeriodMillis: Long = 2 * 1000L,
    val default: BeaconBaseConfiguration = BeaconBaseConfiguration(),
    val hardwareFilters: List<BeaconHardwareFilterConfiguration> = listOf(
        BeaconHardwareFilterConfiguration()),
    val overrides: HashMap<String, BeaconBaseConfiguration> = HashMap()
) {
    /**
     * A filter with a null minor matches anything, so filters with minors 3 and null accept 7. An
     * empty filter list rejects every minor.
     */
    fun isMinorValid(minor: Int?): Boolean {
        if (minor == null) return false

        // The minor is valid when any configured hardware filter accepts it.
        return hardwareFilters.any { filter ->
            filter.minor == null || filter.minor == minor
        }
    }

    fun shouldScanLocation(id: Int): Boolean {
        // Override keys are strings, so id 12 is looked up as "12".
        return if (overrides.containsKey(id.toString())) {
            overrides[id.toString()]?.scanLocation ?: default.scanLocation
        } else {
            default.scanLocation
        }
    }

    fun shouldSendLive(id: Int): Boolean {
        return if (overrides.containsKey(id.toString())) {
            overrides[id.toString()]?.sendLive ?: default.sendLive
        } else {
            default.sendLive
        }
    }
}
