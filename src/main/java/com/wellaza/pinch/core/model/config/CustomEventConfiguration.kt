/*
 * Serializable holder for an optional URL, null when omitted.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class CustomEventConfiguration(
    val url: String? = null,
)
