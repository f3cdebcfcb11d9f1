// Stand-in for the closed Pinch SDK class com.wellaza.pinch.core.model.config.LocationConfiguration (its core
// is not in the sources and no registry serves it), written for this build; Configuration only needs the
// no-argument default.
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/** Location collection settings; a missing "location" key means off. */
@Serializable
data class LocationConfiguration(
    val enabled: Boolean = false
)
