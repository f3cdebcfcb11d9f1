/*
 * Serializable wrapper that pairs a session list with a millisecond timestamp, which defaults to
 * the time the wrapper is created.
 */
package com.wellaza.pinch.core.model.dto

import kotlinx.serialization.Serializable

@Serializable
data class SessionDto<T>(
    val sessions: List<T> = mutableListOf(),
    val timestamp: Long = System.currentTimeMillis(),
)
