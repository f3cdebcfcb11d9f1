package app.ticket.type;

/**
 * Annotation strings are the serialized names, so renaming a constant keeps the wire value.
 */
public enum StopOrZoneType {
    @u6.b_2("DEPARTURE_STOP") DEPARTURE_STOP,
    @u6.b_2("DEPARTURE_ZONE") DEPARTURE_ZONE,
    @u6.b_2("ARRIVAL_STOP") ARRIVAL_STOP,
    @u6.b_2("ARRIVAL_ZONE") ARRIVAL_ZONE
}
