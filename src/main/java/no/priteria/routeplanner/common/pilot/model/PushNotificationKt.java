package no.priteria.routeplanner.common.pilot.model;

import app.base.i_2;

public final class PushNotificationKt {
    /**
     * Public bridges giving other classes access to the private isValid checks.
     */
    public static final boolean access$isValid(PushNotification.BusStopPayload payload) {
        return isValid(payload);
    }

    public static final boolean access$isValid(PushNotification.TripPayload payload) {
        return isValid(payload);
    }

    public static final boolean access$isValid(PushNotification.LinePayload payload) {
        return isValid(payload);
    }

    /**
     * A payload is valid only when every listed field passes the check; the result of each i_2.j
     * call is inverted with ^ true, so any field for which it returns true rejects the whole
     * payload.
     */
    private static final boolean isValid(PushNotification.BusStopPayload payload) {
        return ((i_2.j(payload.getStopName()) ^ true) && (i_2.j(payload.getStopPointRef()) ^ true));
    }

    private static final boolean isValid(PushNotification.TripPayload payload) {
        // Trip payloads need line ref, line name, transport name and destination name.
        return ((i_2.j(payload.getLineRef()) ^ true) && (i_2.j(payload.getLineName()) ^ true) && (i_2.j(payload.getTransportName()) ^ true) && (i_2.j(payload.getDestinationName()) ^ true));
    }

    private static final boolean isValid(PushNotification.LinePayload payload) {
        // Same as the trip check without the destination name.
        return ((i_2.j(payload.getLineRef()) ^ true) && (i_2.j(payload.getLineName()) ^ true) && (i_2.j(payload.getTransportName()) ^ true));
    }
}
