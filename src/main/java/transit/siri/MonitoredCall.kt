/*
 * Gson model of a vehicle's call at the monitored stop: aimed, expected and actual times plus the
 * departure platform, each null when absent.
 */
package transit.siri

import app.json.DateTimeAdapter as LocalDateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime as Timestamp

/**
 * Each timestamp is parsed into a Joda DateTime by the imported DateTimeAdapter; the import
 * aliases rename the two types only within this file.
 */
data class MonitoredCall(
    @SerializedName("actualDepartureTime") @JsonAdapter(LocalDateAdapter::class)
    val actualDepartureTime: Timestamp?,
    @SerializedName("aimedArrivalTime") @JsonAdapter(LocalDateAdapter::class)
    val aimedArrivalTime: Timestamp?,
    @SerializedName("aimedDepartureTime") @JsonAdapter(LocalDateAdapter::class)
    val aimedDepartureTime: Timestamp?,
    @SerializedName("departurePlatformName")
    val departurePlatformName: String?,
    @SerializedName("expectedArrivalTime") @JsonAdapter(LocalDateAdapter::class)
    val expectedArrivalTime: Timestamp?,
    @SerializedName("expectedDepartureTime") @JsonAdapter(LocalDateAdapter::class)
    val expectedDepartureTime: Timestamp?
)
