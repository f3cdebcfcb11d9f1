/*
 * Serializable upload settings, all defaulted: cellular and Wi-Fi intervals in milliseconds, a
 * maxEvents count and an upload-on-launch flag.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class UploadConfiguration(
  val cellIntervalMillis: Long = 7_200_000L, // 2 hours
  val wifiIntervalMillis: Long = 3_600_000L, // 1 hour
  val maxEvents: Int = 1000,
  val uploadOnLaunch: Boolean = true,
)
