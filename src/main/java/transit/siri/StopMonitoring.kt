package transit.siri

import app.serial.date.LocalDateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import time.Timestamp

data class StopMonitoring(
    @SerializedName("monitoredStopVisit")
    val monitoredStopVisits: List<MonitoredStopVisit>?,
    @SerializedName("responseTimestamp") @JsonAdapter(LocalDateAdapter::class)
    val responseTimestamp: Timestamp?
)
