/*
 * Holds one stop along a route leg: station identity, scheduled and realtime departure and arrival
 * times, status flags, an optional booking and notes. Scheduled times and position are fixed by
 * the constructor. Realtime times, flags, booking and realtime id are filled in later through
 * setters. Position is kept as two doubles and rebuilt into a LatLng on request, and both date
 * getters prefer the departure time and fall back to the arrival time.
 */
package no.priteria.routeplanner.model;

import helpers.StringBuilderUtil;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteDetailPoint implements Serializable {
    private static final long serialVersionUID = 3L;
    private String stationId;
    private String stationName;
    private Date departureDate;
    private Date arrivalDate;

    private Date realtimeDepartureDate;
    private Date realtimeArrivalDate;
    private String realtimeId;
    private boolean cancelled;
    private boolean congested;

    private Booking booking = null;

    private double latitude;
    private double longitude;

    /**
     * Stays null until the first addRoutePointNote call, so getRoutePointNotes returns null for a
     * point that has no notes.
     */
    private List<Note> routePointNotes;

    /**
     * coordinates must be non-null, since its latitude and longitude are read at once; either date
     * may be null, and getDate copes with that.
     */
    public RouteDetailPoint(String stationId, String stationName, Date departureDate, Date arrivalDate, LatLng coordinates) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        latitude = coordinates.latitude;
        longitude = coordinates.longitude;
    }

    public void addRoutePointNote(Note note) {
        if (routePointNotes == null) {
            routePointNotes = new ArrayList<Note>();
        }
        routePointNotes.add(note);
    }

    @Override
    public String toString() {
        return StringBuilderUtil.buildString(new StringBuilder("RouteDetailPoint[LocationName:"), stationName, "]");
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Date getArrivalDate() {
        return arrivalDate;
    }

    public Booking getBooking() {
        return booking;
    }

    /**
     * Builds a new LatLng from the stored doubles on every call; the doubles, not a LatLng, are
     * what this Serializable class carries as its position.
     */
    public LatLng getCoordinates() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Prefers departure: with departure null and arrival 10:15 it returns 10:15, and with both
     * null it returns null.
     */
    public Date getDate() {
        return departureDate == null ? arrivalDate : departureDate;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public Date getRealtimeArrivalDate() {
        return realtimeArrivalDate;
    }

    /**
     * Applies the same fallback as getDate to the realtime pair, so it returns null until one of
     * the realtime setters has run with a non-null value.
     */
    public Date getRealtimeDate() {
        return realtimeDepartureDate == null ? realtimeArrivalDate : realtimeDepartureDate;
    }

    public Date getRealtimeDepartureDate() {
        return realtimeDepartureDate;
    }

    public String getRealtimeId() {
        return realtimeId;
    }

    public List<Note> getRoutePointNotes() {
        return routePointNotes;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCongested() {
        return congested;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCongested(boolean congested) {
        this.congested = congested;
    }

    public void setRealtimeArrivalDate(Date realtimeArrivalDate) {
        this.realtimeArrivalDate = realtimeArrivalDate;
    }

    public void setRealtimeDepartureDate(Date realtimeDepartureDate) {
        this.realtimeDepartureDate = realtimeDepartureDate;
    }

    public void setRealtimeId(String realtimeId) {
        this.realtimeId = realtimeId;
    }
}
