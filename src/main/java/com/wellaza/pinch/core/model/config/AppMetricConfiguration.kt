/*
 * Serializable settings: a flag defaulting to false and an optional URL, null by default.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class AppMetricConfiguration(
    val enabled: Boolean = false,
    val url: String? = null
)
