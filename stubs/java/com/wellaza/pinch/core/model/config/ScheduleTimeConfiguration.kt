// Stand-in for the closed Pinch SDK class com.wellaza.pinch.core.model.config.ScheduleTimeConfiguration (its
// core is not in the sources and no registry serves it), written for this build; Configuration only names it
// as the element type of its optional "schedules" list.
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/** One collection window, as start and end times of day ("HH:mm"). */
@Serializable
data class ScheduleTimeConfiguration(
    val start: String? = null,
    val end: String? = null
)
