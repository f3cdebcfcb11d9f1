/*
 * Gson model of one trip: a list of Leg values plus a duration that DurationAdapter converts into
 * a threeten Duration.
 */
package app.trip

import app.adapter.DurationAdapter
import org.threeten.bp.Duration as l_2
import com.google.gson.annotations.JsonAdapter as a_2
import com.google.gson.annotations.SerializedName as b_2

/**
 * Key names are matched exactly, so LegList and ServiceDays need their capitalised JSON spelling.
 */
data class Trip(
    @b_2("idx")
    val idx: Int? = null,
    @b_2("tripId")
    val tripId: String? = null,
    @b_2("ctxRecon")
    val ctxRecon: String? = null,
    @b_2("duration")
    @a_2(DurationAdapter::class)
    val duration: l_2? = null,
    @b_2("ServiceDays")
    val serviceDays: List<Any?>? = null,
    @b_2("LegList")
    val legList: List<Leg>? = null
)
