package no.priteria.routeplanner.common.util;

public final class EventKt {
	/**
	 * Creates an event without content.
	 */
	public static final Event emptyEvent() {
		// The arguments are passed as given; what the 2 means depends on Event, which is not
		// shown.
		return new Event(null, false);
	}
}
