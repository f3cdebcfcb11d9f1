/*
 * Stores one journey suggestion: summary fields set through setters, and an ordered list of
 * TripPoint objects appended with addTripPoint, which also tracks the first and last stop. Derived
 * views such as line numbers, references, bounding box, first non-walking departure and flags for
 * bookings, cancellations, congestion, deviations and notes are computed by scanning that list on
 * each call. Two trips are equal when their from and to names match and, if arrival time and
 * departure date are set, their departure and arrival dates agree to the second.
 */
package no.priteria.routeplanner.model;

import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Trip implements Serializable {

	private static final long serialVersionUID = 3L;

	private Date depatureDate;
	private Date arrivalDate;
	private String durationInMinutes;
	private String toName, fromName;
	private String departureStopId;
	private String departureStopName;
    private String arrivalStopId;
    private String arrivalStopName;
	private String arrivalTime;
	private int changeCount;
	private TripFare tripFare;
	/**
	 * Created in the constructor and returned live by getTripPointList; addTripPoint is the path
	 * that also updates the stop fields.
	 */
	private List<TripPoint> tripPointList;
	private Booking booking = null;
	/**
	 * Starts as an empty string rather than null, unlike the other text fields.
	 */
	private String travelNotes = "";

	public Trip() {
		tripPointList = new ArrayList<TripPoint>();
	}

	/**
	 * A null destination name on this trip makes the match fail, so trips without names are only
	 * equal when they are the same object, as isSameTrip checks first.
	 */
	private boolean sameArrival(Trip trip) {
		if (getToName() == null) {
            Log.i(getClass().getSimpleName(), "Station arrival name was null: " + this);
			return false;
		} else {
			return getToName().equals(trip.getToName());
		}
	}

	private boolean sameDeparture(Trip trip) {
		if (getFromName() == null) {
            Log.i(getClass().getSimpleName(), "Station departure name was null: " + this);
			return false;
		} else {
			return getFromName().equals(trip.getFromName());
		}
	}

	public void addTripPoint(TripPoint tripPoint) {
		// Departure is only set while no name is stored, so if the first point has a null name the
		// next point overwrites it. Arrival is overwritten on every call: after adding A, B and C,
		// departure is A and arrival is C.
		if (this.departureStopName == null) {
            this.departureStopId = tripPoint.getId();
			this.departureStopName = tripPoint.getPointName();
		}
        this.arrivalStopId = tripPoint.getId();
		this.arrivalStopName = tripPoint.getPointName();

		tripPointList.add(tripPoint);
		
	}

    @Override
    public boolean equals(Object trip) {
        if (! (trip instanceof Trip) ) {
            return false;
        } else {
            Trip trip1 = (Trip) trip;

            boolean sametrip = isSameTrip(trip1);
            // The date check runs only when the arrival time text and the departure date are
            // present; otherwise matching names suffice.
            if (sametrip && this.getArrivalTime() != null && this.getDepartureDate() != null) {
                boolean sameDepartureDate = isSameDate(this.getDepartureDate(), trip1.getDepartureDate());
                return (sameDepartureDate && isSameDate(this.getArrivalDate(), trip1.getArrivalDate()));
            } else {
                return sametrip;
            }
        }
    }

    public LatLngBounds getBoundingRectangle() {
			
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		// When no point passes the filter nothing is included, and LatLngBounds.Builder.build
		// throws IllegalStateException.
		for (TripPoint tripPoint : getPointsWithValidCoordinates()) {
			builder.include(tripPoint.getLatLng());
		}

		return builder.build();
	}
		
	public Date getFirstTransportDepartureDate() {
		
		for (TripPoint tripPoint : tripPointList) {
			// The first point whose transportation type is not "Gange" decides the result, with
			// its realtime departure preferred over the planned one; if every point is "Gange" or
			// the list is empty, the trip's own departure date is returned.
			if (!tripPoint.getTransportationType().equals("Gange")) {
				if(tripPoint.getRealtimeDepartureDate() != null ){
					return tripPoint.getRealtimeDepartureDate();
				} else {
					return tripPoint.getDepartureDate();
				}
			}
		}
		
		return getDepartureDate();
	}
	
	public Set<String> getLineRefs() {
		Set<String> lineRefs = new HashSet<String>();

		for (TripPoint tripPoint : tripPointList) {
			if (tripPoint.getLineRef() != null) {
				lineRefs.add(tripPoint.getLineRef());
			}
		}
		return lineRefs;
	}

	public List<String> getLines() {
		// LinkedHashSet drops repeats but keeps first-seen order, so lines "5", "31", "5" yield
		// ["5", "31"].
		Set<String> lineList = new LinkedHashSet<String>();

		for (TripPoint tripPoint : tripPointList) {
			if (tripPoint.getLineNo() != null && !tripPoint.getLineNo().isEmpty()) {
				lineList.add(tripPoint.getLineNo());
			}
		}
		return new ArrayList<String>(lineList);
	}

    public List<TripPoint> getPointsWithValidCoordinates() {

        List<TripPoint> pointsWithValidCoordinates = new ArrayList<TripPoint>();

        for (TripPoint tripPoint : tripPointList) {

            // The bounds are strict, so a point left at the default 0.0 coordinates is skipped, as
            // is any point with a negative latitude or longitude.
            if (tripPoint.getLatitude() > 0 && tripPoint.getLatitude() < 90 && tripPoint.getLongitude() > 0 && tripPoint.getLongitude() < 180) {
                pointsWithValidCoordinates.add(tripPoint);
            }
        }

        return pointsWithValidCoordinates;
    }
	
	public Set<String> getVehicleJourneyRefs() {
		Set<String> vehicleJourneyRefs = new HashSet<String>();
		
		for (TripPoint tripPoint : tripPointList) {
			if (tripPoint.getVehicleJourneyRef() != null) {
				vehicleJourneyRefs.add(tripPoint.getVehicleJourneyRef());
			}
		}
		return vehicleJourneyRefs;
	}
	
	public boolean hasBooking() {
        
        // A booking on the trip itself or on any one of its points counts.
        if(booking != null){
            return true;
        }
        
        for(TripPoint tripPoint : tripPointList){
            if(tripPoint.getBooking() != null){
                return true;
            }
        }
        
        return false;
        
    }
	
	public boolean hasCancellations() {
		for(TripPoint tp : tripPointList) {
			if(tp.isCanceled()) {
				return true;
			}	
		}
		return false;
	}
	
	public boolean hasCongestions() {
		for(TripPoint tp : tripPointList) {
			if(tp.isIncongested()) {
				return true;
			}	
		}
		return false;
	}
	
	public boolean hasDeviations() {

    	for (TripPoint tripPoint : tripPointList) {
			// Each point holds three deviation lists, and any non-empty one is enough.
			if(!tripPoint.getDeviations().isEmpty() || !tripPoint.getFromDeviations().isEmpty() || !tripPoint.getToDeviations().isEmpty()) {
    	    	return true;
       		}
    	}
    	return false;
    }
	
	public boolean hasNotes() {
        for(TripPoint tripPoint : tripPointList){
            if(!tripPoint.getNotes().isEmpty() || !tripPoint.getFromNotes().isEmpty() || !tripPoint.getToNotes().isEmpty()){
                return true;
            }
        }
        return false;
    }
	
	private boolean isSameDate(Date fromDate, Date toDate) {
		
		// Date differ with milliseconds, that's why they cannot just be compared directly
		return fromDate.getTime()/1000 == toDate.getTime()/1000;
	}
	
	public Date getArrivalDate() {
		return arrivalDate;
	}
	
	public String getArrivalStopId() {
		return arrivalStopId;
	}
	
	public String getArrivalStopName() {
		return arrivalStopName;
	}
	
	public String getArrivalTime() {
		return arrivalTime;
	}

	public Booking getBooking() {
		return booking;
	}
	
	public int getChangeCount() {
		return changeCount;
	}
	
	public Date getDepartureDate() {
		return depatureDate;
	}

	public String getDepartureStopId() {
		return departureStopId;
	}
	
	public String getDepartureStopName() {
		return departureStopName;
	}

	public String getDurationInMinutes() {
		return durationInMinutes;
	}
	
	public String getFromName() {
		return fromName;
	}
	
	public String getToName() {
		return toName;
	}
	
	public String getTravelNotes() {
		return travelNotes;
	}

	public TripFare getTripFare() {
		return tripFare;
	}

	public List<TripPoint> getTripPointList() {
		return tripPointList;
	}
	
	public boolean hasFareInformation() {
	    return tripFare != null;
	}
	
	@Override
	public int hashCode() {

		// This is based on the from/to names only, since equals() always requires them to match.
		int hashCode = (getFromName() != null) ? getFromName().hashCode() : 0;

		hashCode = 31 * hashCode + ((getToName() != null) ? getToName().hashCode() : 0);
		
		return hashCode;
	}
	
	public boolean isSameTrip(Trip trip) {
		// Identity short-circuits before the name checks, which would otherwise return false for a
		// trip whose names are null.
		return trip == this || (sameArrival(trip) && sameDeparture(trip));
	}
	
	public void setArrivalDate(Date arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	
	public void setBooking(Booking booking){
        this.booking = booking;
    }
	
	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}
	
	public void setDepartureDate(Date departureDate) {
		this.depatureDate = departureDate;
	}

	public void setDurationInMinutes(String duration) {
		this.durationInMinutes = duration;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}
	
	public void setTravelNotes(String travelNotes){
		this.travelNotes = travelNotes;
	}

	public void setTripFare(TripFare tripFare) {
		this.tripFare = tripFare;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Trip[date:");
		stringBuilder.append(this.depatureDate);
		stringBuilder.append(",min:");
		stringBuilder.append(this.durationInMinutes);
		stringBuilder.append(",from:");
		stringBuilder.append(this.fromName);
		stringBuilder.append(",to:");
		stringBuilder.append(this.toName);
		stringBuilder.append(",points:");
		stringBuilder.append((this.tripPointList != null) ? tripPointList.size() : "0");
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
	
	
	
	
	
	
}
