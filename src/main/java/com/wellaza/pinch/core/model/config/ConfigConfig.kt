/*
 * Serializable settings defaulting to no update on launch, one-hour update interval and two-hour
 * resurrection interval.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ConfigConfig(
    val updateOnLaunch: Boolean = false,
    val updateIntervalMillis: Long = 3_600_000L,
    val resurrectionIntervalMillis: Long = 7_200_000L,
    val logLevel: Int = 0,
)
