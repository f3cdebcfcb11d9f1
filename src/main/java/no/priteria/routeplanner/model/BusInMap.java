package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;

/**
 * One live vehicle of the bus-in-map service (JSON, read with Gson).
 */
public class BusInMap implements Serializable {

	private String vehicleJourneyRef;
	private String lineRef;
	private String publishedLineName;
	private String destinationDisplay;
	private String tripId;
	private String stopPointRef;
	private Double latitude;
	private Double longitude;
	private Double bearing;
	/** Delay in seconds; negative when ahead of schedule. */
	private Integer delay;
	private Date recordedAtTime;
	private boolean isDeleted;
	private String occupancy;

	public String getVehicleJourneyRef() {
		return vehicleJourneyRef;
	}

	public String getLineRef() {
		return lineRef;
	}

	public String getPublishedLineName() {
		return publishedLineName;
	}

	public String getDestinationDisplay() {
		return destinationDisplay;
	}

	public String getTripId() {
		return tripId;
	}

	public String getStopPointRef() {
		return stopPointRef;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Null when the vehicle has no known position.
	 */
	public LatLng getPosition() {
		if (latitude == null || longitude == null) {
			return null;
		}
		return new LatLng(latitude, longitude);
	}

	public Double getBearing() {
		return bearing;
	}

	public Integer getDelay() {
		return delay;
	}

	public Date getRecordedAtTime() {
		return recordedAtTime;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public Occupancy getOccupancy() {
		return Occupancy.fromDGDomainString(occupancy);
	}
}
