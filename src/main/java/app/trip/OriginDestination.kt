/*
 * Gson model of a leg endpoint: names, ids and coordinates are read directly, while TimeAdapter
 * and DateAdapter turn time and date into threeten values.
 */
package app.trip

import app.adapter.DateAdapter
import app.adapter.TimeAdapter
import org.threeten.bp.LocalTime as g_2
import com.google.gson.annotations.JsonAdapter as a_2
import com.google.gson.annotations.SerializedName as b_2

/**
 * All properties default to null, so an absent key deserializes as null.
 */
data class OriginDestination(
    @b_2("name")
    val name: String? = null,
    @b_2("type")
    val type: String? = null,
    @b_2("id")
    val id: String? = null,
    @b_2("extId")
    val extId: String? = null,
    @b_2("lon")
    val lon: Double? = null,
    @b_2("lat")
    val lat: Double? = null,
    @b_2("time")
    @a_2(TimeAdapter::class)
    val time: g_2? = null,
    @b_2("date")
    @a_2(DateAdapter::class)
    val date: org.threeten.bp.LocalDate? = null
)
