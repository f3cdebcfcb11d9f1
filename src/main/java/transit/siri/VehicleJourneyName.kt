/*
 * Gson wrapper holding a vehicle journey's display name as text.
 */
package transit.siri

import com.google.gson.annotations.SerializedName

data class VehicleJourneyName(
    @SerializedName("text")
    val text: String?
)
