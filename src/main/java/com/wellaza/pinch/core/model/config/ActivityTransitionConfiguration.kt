/*
 * Serializable settings with one nullable flag, left null when not supplied.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ActivityTransitionConfiguration(
    val enabled: Boolean? = null
)
