package app.realtime

import android.util.Pair
import java.io.Serializable

/**
 * A stop as the real-time screen shows it: the stop id of the current direction, the stop id of the
 * other direction when the stop name has two, its zone, its name and whether it is a favourite.
 */
data class Stop(
    val stopId: Int,
    val nextStopId: Int?,
    val zoneId: Int,
    val name: String,
    val isFavourite: Boolean
) : Serializable {

    /** [stopIds] holds the stop id first and the other direction's stop id (or null) second. */
    constructor(stopIds: Pair<Int, Int?>, zoneId: Int, name: String, isFavourite: Boolean) :
        this(stopIds.first, stopIds.second, zoneId, name, isFavourite)

    /** The same stop seen from the other direction; null when the stop has only one. */
    fun otherDirection(): Stop? = nextStopId?.let { copy(stopId = it, nextStopId = stopId) }
}
