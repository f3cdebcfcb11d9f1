/*
 * Serializable settings holding one optional URL for sustainability data.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/**
 * A missing dataUrl field decodes to its null default.
 */
@Serializable
public data class SustainabilityConfiguration(val dataUrl: String? = null)
