/*
 * Ticket kinds read from JSON, where each constant's SerializedName is exactly its own name.
 */
package app.ticket.type;

import com.google.gson.annotations.SerializedName;

public enum TicketType {
    @SerializedName("SINGLE_PREDEFINED") SINGLE_PREDEFINED,
    @SerializedName("SINGLE_DYNAMIC") SINGLE_DYNAMIC,
    @SerializedName("PERIOD_PREDEFINED") PERIOD_PREDEFINED,
    @SerializedName("PERIOD_DYNAMIC") PERIOD_DYNAMIC
}
