/*
 * Gson model of one vehicle journey at a stop: origin, destination, journey name, via place and
 * its monitored call; every field except monitored may be null.
 */
package transit.siri

import com.google.gson.annotations.SerializedName

data class MonitoredVehicleJourney(
    @SerializedName("destinationName")
    val destinationName: String?,
    @SerializedName("monitored")
    val monitored: Boolean,
    @SerializedName("monitoredCall")
    val monitoredCall: MonitoredCall?,
    @SerializedName("originName")
    val originName: String?,
    @SerializedName("vehicleJourneyName")
    val vehicleJourneyName: VehicleJourneyName?,
    @SerializedName("via")
    val via: Via?
)
