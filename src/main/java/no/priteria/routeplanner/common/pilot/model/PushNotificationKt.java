/*
 * Checks the three push notification payload kinds; each check returns true only when every string
 * field it tests is non-blank. The private isValid overloads do the work, and the public
 * access$isValid methods forward to them so code outside this class can call them.
 */
package no.priteria.routeplanner.common.pilot.model;

import kotlin.text.StringsKt;

public final class PushNotificationKt {
    public static final boolean access$isValid(PushNotification.BusStopPayload payload) {
        return isValid(payload);
    }

    public static final boolean access$isValid(PushNotification.TripPayload payload) {
        return isValid(payload);
    }

    public static final boolean access$isValid(PushNotification.LinePayload payload) {
        return isValid(payload);
    }

    private static final boolean isValid(PushNotification.BusStopPayload payload) {
        // x ^ true negates x, so this reads "stop name not blank and stop point ref not blank".
        // For example, a stop name of three spaces is blank, so the payload is invalid; && stops
        // before checking the ref.
        return ((StringsKt.isBlank(payload.getStopName()) ^ true) && (StringsKt.isBlank(payload.getStopPointRef()) ^ true));
    }

    private static final boolean isValid(PushNotification.TripPayload payload) {
        // Trip payloads need all four fields non-blank: line ref, line name, transport name and
        // destination name.
        return ((StringsKt.isBlank(payload.getLineRef()) ^ true) && (StringsKt.isBlank(payload.getLineName()) ^ true) && (StringsKt.isBlank(payload.getTransportName()) ^ true) && (StringsKt.isBlank(payload.getDestinationName()) ^ true));
    }

    private static final boolean isValid(PushNotification.LinePayload payload) {
        // Line payloads pass the same checks as trips except the destination name, which is not
        // tested here.
        return ((StringsKt.isBlank(payload.getLineRef()) ^ true) && (StringsKt.isBlank(payload.getLineName()) ^ true) && (StringsKt.isBlank(payload.getTransportName()) ^ true));
    }
}
