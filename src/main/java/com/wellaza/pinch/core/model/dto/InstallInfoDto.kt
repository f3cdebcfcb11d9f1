/*
 * Serializable record of an installation's device locale, maker and model, integer code lists for
 * permissions, consents and sensor states, a messaging id, mode flag and creation time.
 */
package com.wellaza.pinch.core.model.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys, and timestamp is read from the
 * clock when each instance is built.
 */
@Serializable
data class InstallInfoDto(
    var locale: String?         = null,
    var manufacturer: String?   = null,
    var model: String?          = null,
    var permissions: List<Int>? = null,
    var consents: List<Int>?    = null,
    var sensorStates: List<Int>? = null,
    var messagingId: String?    = null,
    var productionMode: Boolean = true,
    var timestamp: Long         = System.currentTimeMillis()
)
