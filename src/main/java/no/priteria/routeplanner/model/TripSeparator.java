package no.priteria.routeplanner.model;

/**
 * Date header row between the trips of the trip list.
 */
public class TripSeparator extends Trip {

	private String header;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
