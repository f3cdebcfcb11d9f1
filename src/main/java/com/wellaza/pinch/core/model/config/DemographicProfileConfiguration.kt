package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/**
 * Настройки DemographicProfile расширения.
 *
 * @param url Endpoint сервиса
 */
@Serializable
data class DemographicProfileConfiguration(
    val url : String? = null
)
