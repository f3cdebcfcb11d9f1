/*
 * Serializable copy of a TelemetryEvent's battery voltage, temperature and timestamp, built
 * through the companion factory.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.TelemetryEvent
import kotlinx.serialization.Serializable

@Serializable
data class TelemetryEventDto(
    val batteryMilliVolts: Int,
    val temperature: Float,
    val timestamp: Long,
) {
    companion object {
        /**
         * Copies the three fields as they are, with no unit conversion.
         */
        fun from(telemetryEvent: TelemetryEvent) = TelemetryEventDto(
            batteryMilliVolts = telemetryEvent.batteryMilliVolts,
            temperature = telemetryEvent.temperature,
            timestamp = telemetryEvent.timestamp,
        )
    }
}
