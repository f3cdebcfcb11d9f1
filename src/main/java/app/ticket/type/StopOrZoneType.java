/*
 * Gson maps each of the four JSON strings to the constant whose SerializedName matches it.
 */
package app.ticket.type;

import com.google.gson.annotations.SerializedName;

public enum StopOrZoneType {
    @SerializedName("DEPARTURE_STOP") DEPARTURE_STOP,
    @SerializedName("DEPARTURE_ZONE") DEPARTURE_ZONE,
    @SerializedName("ARRIVAL_STOP") ARRIVAL_STOP,
    @SerializedName("ARRIVAL_ZONE") ARRIVAL_ZONE
}
