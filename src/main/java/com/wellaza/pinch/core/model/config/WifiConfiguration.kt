/*
 * Serializable Wi-Fi settings, off with a null url by default, plus a millisecond duplicate
 * period, a minRssi of -70 and two flags.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class WifiConfiguration(
  val enabled: Boolean = false,
  val url: String? = null,
  val duplicatePeriodMillis: Long = 30_000L,
  val minRssi: Int = -70,
  val scanLocation: Boolean = false,
  val sendLive: Boolean = false,
)
