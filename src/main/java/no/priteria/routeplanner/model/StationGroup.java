/*
 * Models a named map point with coordinates that gathers Station objects, built either with an id
 * or with a distance and walking time. The name loses a trailing bracketed suffix on construction.
 * Equality and hashing use name, id, latitude and longitude only, and a group holding exactly one
 * station also counts as equal to that station.
 */
package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a group of stations (e.g. a parent with several childrens)
 */
public class StationGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String id;

	private Double lat;
	private Double lng;
	
	private int distance;
	private int walkTime;

    private List<Station> stations = new ArrayList<Station>();
	
	public StationGroup(String name, String id, LatLng coordinate) {
		// Remove [Line 1,2,3,4,5,6] text for stations
		this.name = name.replaceAll("\\s*\\[.*\\]$","");
		this.id = id;
		this.lat = coordinate.latitude;
		this.lng = coordinate.longitude;
	}
	
	/**
	 * This form leaves id null, so equals and hashCode treat the group as having a null id.
	 */
	public StationGroup(String name, LatLng coordinate, int distance, int walkTime) {
		// Remove [Line 1,2,3,4,5,6] text for stations
		this.name = name.replaceAll("\\s*\\[.*\\]$","");
		this.lat = coordinate.latitude;
		this.lng = coordinate.longitude;
		this.distance = distance;
		this.walkTime = walkTime;
	}
	
	public void addStation(Station station) {
		stations.add(station);
	}

    public void addStations(List<Station> stationList) {
        stations.addAll(stationList);
    }

	public LatLng getCoordinates() {
		return new LatLng(lat, lng);
	}
	
	public int getDistance() {
		return distance;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public List<Station> getStations() {
		// Returns the live list, so a caller's additions show up in this group.
		return stations;
	}
	
	public int getWalkTime() {
		return walkTime;
	}

	public void setStations(List<Station> stations) {
		this.stations = stations;
	}
	
	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) {
			return false;
		};
		if (getClass() == o.getClass()) {
			StationGroup stationGroup = (StationGroup) o;
			if (name != null? !name.equals(stationGroup.name) : stationGroup.name != null) {
				return false;
			};
			if (id != null? !id.equals(stationGroup.id) : stationGroup.id != null) {
				return false;
			};
			if (lat != null? !lat.equals(stationGroup.lat) : stationGroup.lat != null) {
				return false;
			};

			return lng != null? lng.equals(stationGroup.lng) : stationGroup.lng == null;
		} else if (o instanceof Station && this.stations.size() == 1) {
            return o.equals(this.stations.get(0));
        } else {
            return false;
        }
	}

	@Override
	public int hashCode() {
		// The fields that equals() compares, so equal groups hash alike.
		int result = name != null? name.hashCode() : 0;
		result = 31 * result + (id != null? id.hashCode() : 0);
		result = 31 * result + (lat != null? lat.hashCode() : 0);
		result = 31 * result + (lng != null? lng.hashCode() : 0);
		return result;
	}


}
