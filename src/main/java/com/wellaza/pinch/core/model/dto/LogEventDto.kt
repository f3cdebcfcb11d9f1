package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.LogEvent
import kotlinx.serialization.Serializable

/**
 * DTO holding a batch of log events.
 *
 */
@Serializable
data class LogEventDto (
    val events: List<LogEvent>
)
