package app.ticket.type;

/**
 * Annotation strings are the serialized names, so renaming a constant keeps the wire value.
 */
public enum TicketType {
    @u6.b_2("SINGLE_PREDEFINED") SINGLE_PREDEFINED,
    @u6.b_2("SINGLE_DYNAMIC") SINGLE_DYNAMIC,
    @u6.b_2("PERIOD_PREDEFINED") PERIOD_PREDEFINED,
    @u6.b_2("PERIOD_DYNAMIC") PERIOD_DYNAMIC
}
