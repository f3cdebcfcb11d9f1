/*
 * Formats and parses payload timestamps, accepting a UTC form ending in a literal Z or a zone-less
 * form read in the device's default time zone.
 */
package no.priteria.routeplanner.common.pilot.model

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

internal object DateHelper {

    @SuppressLint("SimpleDateFormat")
    private val dateFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @SuppressLint("SimpleDateFormat")
    private val dateFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    fun toString(date: Date): String {
        return dateFormat1.format(date)
    }

    /**
     * Tries the UTC pattern first and the zone-less one only if that fails; null, blank or
     * malformed input returns null.
     */
    fun parseDate(string: String?): Date? {
        return parseDate1(string)
            ?: parseDate2(string)
    }

    fun parseDate1(string: String?): Date? {
        return try {
            dateFormat1.parse(string!!)
        } catch (e: Exception) {
            null
        }
    }

    fun parseDate2(string: String?): Date? {
        return try {
            dateFormat2.parse(string!!)
        } catch (e: Exception) {
            null
        }
    }

}
