/*
 * Serializable settings: three flags defaulting to false and a duplicate period of 60000
 * milliseconds by default.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class BeaconBaseConfiguration(
    val foregroundService: Boolean = false,
    val duplicatePeriodMillis: Long = 60000L,
    val sendLive: Boolean = false,
    val scanLocation: Boolean = false
)
