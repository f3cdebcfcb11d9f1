/*
 * Treats 04:00 local time as the start of a day and uses it to decide whether an older timestamp
 * belongs to an earlier day.
 */
package app.pinch

import org.joda.time.DateTime
import org.joda.time.LocalTime
import kotlin.math.abs

class DayStartCalculator {

    private val offset = LocalTime(4, 0)

    /**
     * For example, 02:30 on the 10th maps to 04:00 on the 9th, and 09:00 on the 10th maps to 04:00
     * on the 10th.
     */
    fun applyDayOffset(now: DateTime): DateTime = if (now.toLocalTime().isBefore(offset)) {
        now.minusDays(1).withTime(offset)
    } else {
        now.withTime(offset)
    }

    fun isStale(oldTimeMillis: Long, newTimeMillis: Long): Boolean {
        // More than one day apart is always stale
        if (abs(newTimeMillis - oldTimeMillis) > 86400000L) return true
        val offsetTime = applyDayOffset(DateTime(newTimeMillis))
        // For example, old 03:00 and new 05:00 on the same day: the day start is 04:00, which is
        // after 03:00, so the result is stale.
        return offsetTime.isAfter(oldTimeMillis)
    }
}
