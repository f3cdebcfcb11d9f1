/*
 * Carries booking contact details and an allowed time window in a form Android can parcel and Java
 * can serialize; the nested Time enum is read from text, and two checks report which contact
 * fields are set.
 */
package no.priteria.routeplanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
class Booking(
    val method: String?,
    val note: String?,
    val phone: String?,
    val url: String?,
    val contactPerson: String?,
    val earliestTime: Date?,
    val latestTime: Date?,
    val time: Time?,
    val minimumPeriod: Int?,
) : Parcelable, Serializable {

    enum class Time {
        TimeOfTravelOnly,

        DayOfTravelOnly,

        UntilPreviousDay,

        AdvanceAndDayOfTravel,

        MinimumBookingPeriod;

        companion object {
            fun parseOrNull(value: String?): Time? {
                if (value != null) {
                    // Case-insensitive name match, so "dayoftravelonly" gives DayOfTravelOnly;
                    // unknown text yields null.
                    return values().firstOrNull { value.equals(it.name, ignoreCase = true) }
                }
                return null
            }
        }
    }

    fun isValidExtendedBooking(): Boolean = phone != null || url != null

    fun isValidSimpleBooking(): Boolean = note != null
}
