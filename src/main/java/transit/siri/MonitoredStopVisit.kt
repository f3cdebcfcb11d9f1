/*
 * Gson wrapper for one stop visit, holding its nullable vehicle journey.
 */
package transit.siri

import com.google.gson.annotations.SerializedName

data class MonitoredStopVisit(
    @SerializedName("monitoredVehicleJourney")
    val monitoredVehicleJourney: MonitoredVehicleJourney?
)
