/*
 * Top-level Gson model of a stop-monitoring response: the visits at the stop, read from the
 * singular key monitoredStopVisit, and the response time, parsed through DateTimeAdapter.
 */
package transit.siri

import app.json.DateTimeAdapter as LocalDateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime as Timestamp

data class StopMonitoring(
    @SerializedName("monitoredStopVisit")
    val monitoredStopVisits: List<MonitoredStopVisit>?,
    @SerializedName("responseTimestamp") @JsonAdapter(LocalDateAdapter::class)
    val responseTimestamp: Timestamp?
)
