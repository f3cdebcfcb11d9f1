package no.priteria.routeplanner.common.data;

import org.xml.sax.Attributes;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Booking;

/**
 * Reads the attributes of a booking element, shared by the departure, trip and route detail
 * parsers.
 */
class BookingHelper {

	private BookingHelper() {
	}

	static Booking readBooking(Attributes attributes) {
		Integer minimumPeriod = null;
		String period = attributes.getValue(TMConstants.BOOKING_MIN_PERIOD);
		if (period != null) {
			try {
				minimumPeriod = Integer.parseInt(period.trim());
			} catch (NumberFormatException e) {
				minimumPeriod = null;
			}
		}
		return new Booking(
				attributes.getValue(TMConstants.BOOKING_METHOD),
				attributes.getValue(TMConstants.BOOKING_NOTE),
				attributes.getValue(TMConstants.BOOKING_PHONE),
				attributes.getValue(TMConstants.BOOKING_ONLINE),
				attributes.getValue(TMConstants.BOOKING_CONTACT_PERSON),
				DataManagerUtil.getDate(attributes.getValue(TMConstants.BOOKING_EARLIEST_TIME)),
				DataManagerUtil.getDate(attributes.getValue(TMConstants.BOOKING_LATEST_TIME)),
				Booking.Time.Companion.parseOrNull(attributes.getValue(TMConstants.BOOKING_TIME)),
				minimumPeriod);
	}
}
