package no.priteria.routeplanner.model;

import no.priteria.routeplanner.common.R;

/**
 * How full a vehicle is, as given by the "occupancy" attribute of a departure or a live bus.
 */
public enum Occupancy {
	MANY_SEATS_AVAILABLE(R.drawable.ic_occupancy_many_seats_available, R.string.occupancy_many_seats_available),
	FEW_SEATS_AVAILABLE(R.drawable.ic_occupancy_few_seats_available, R.string.occupancy_few_seats_available),
	STANDING_ROOM_ONLY(R.drawable.ic_occupancy_standing_room_only, R.string.occupancy_standing_room_only),
	FULL(R.drawable.ic_occupancy_full, R.string.occupancy_full);

	public final int drawableRes;
	public final int labelRes;

	Occupancy(int drawableRes, int labelRes) {
		this.drawableRes = drawableRes;
		this.labelRes = labelRes;
	}

	/**
	 * Matches the domain value ignoring case and separators ("manySeatsAvailable",
	 * "MANY_SEATS_AVAILABLE"); null for an empty or unknown value.
	 */
	public static Occupancy fromDGDomainString(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		String key = value.replace("_", "").replace("-", "").replace(" ", "");
		for (Occupancy occupancy : values()) {
			if (occupancy.name().replace("_", "").equalsIgnoreCase(key)) {
				return occupancy;
			}
		}
		if ("crushedStandingRoomOnly".equalsIgnoreCase(key) || "notAcceptingPassengers".equalsIgnoreCase(key)) {
			return FULL;
		}
		if ("empty".equalsIgnoreCase(key)) {
			return MANY_SEATS_AVAILABLE;
		}
		return null;
	}
}
