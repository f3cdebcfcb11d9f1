/*
 * Gson root model holding Trip entries under the JSON key Trip, plus the scrB and scrF strings.
 */
package app.trip

import com.google.gson.annotations.SerializedName as b_2

data class TripList(
    @b_2("Trip")
    val trips: List<Trip>? = null,
    @b_2("scrB")
    val scrB: String? = null,
    @b_2("scrF")
    val scrF: String? = null
)
