/*
 * Represents a stop with its id, name, position and optional distance. It also holds the lines,
 * line refs, transport types and icons served there, plus user-selected lines and zones. The
 * constructors chain from four to six to eight arguments, and the last one splits comma-separated
 * strings into the lists. Stations sort by name and then id. equals covers id, name and selected
 * lines, while same compares ids only.
 */
package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Station implements Serializable, Comparable<Station> {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private Double lat;
    private Double lng;
    private Integer distance;
    private String lineString;

    private String stationMark = null;

    private List<Integer> zones = new ArrayList<Integer>();

    /**
     * Lists built from constructor strings come from Arrays.asList and are fixed-size, while the
     * defaults are growable ArrayLists; within this class, only selectedLines and zones are added
     * to.
     */
    private List<String> lines = new ArrayList<String>();
    private List<String> lineRefs = new ArrayList<String>();
    private List<String> selectedLines = new ArrayList<String>();
    private List<String> transportTypes = new ArrayList<String>();
    private List<String> transportIcons = new ArrayList<String>();


    public Station(String id, String name, LatLng coordinates, Integer distance) {
        this(id, name, coordinates, distance, null, null);
    }

    /**
     * Java deserialization does not run field initializers, so selectedLines would stay null if
     * the stream held no value for it; equals and addSelectedLine both need a list.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        if (selectedLines == null) {
            this.selectedLines = new ArrayList<String>();
        }
    }

    /**
     * A StationGroup with exactly one station is equal when that station equals this one; a group
     * of any other size never matches. Selected lines take part, so the same stop with different
     * selections is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        else if (getClass() == obj.getClass()) {
            Station other = (Station) obj;
            if (id != null ? !id.equals(other.id) : other.id != null) return false;
            if (name != null ? !name.equals(other.name) : other.name != null) return false;
            return selectedLines.equals(other.selectedLines);
        }
        else if (obj instanceof StationGroup) {
            StationGroup other = (StationGroup)obj;
            if (other.getStations().size() == 1) {
                return equals(other.getStations().get(0));
            }
        }
        return false;
    }

    /**
     * Hashes the fields that equals compares (id, name and selected lines), so equal stations hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (selectedLines != null ? selectedLines.hashCode() : 0);
        return result;
    }

    /**
     * Looser than equals: stations with the same id count as the same even when their names or
     * selected lines differ, and two null ids also match.
     */
    public boolean same(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Station other = (Station) obj;

        String  thisId = id,
                otherId = other.id;
        if (thisId != null ? !thisId.equals(otherId) : otherId != null) {
            return false;
        }
        return true;
    }

    public Station(String id, String name, LatLng coordinates, Integer distance, String lineString, String lineRefString) {
        this(id, name, coordinates, distance, lineString, lineRefString, null, null);
    }

    /**
     * Compares names first and uses the id only to break ties; both names and ids must be
     * non-null, or a NullPointerException is thrown.
     */
    @Override
    public int compareTo(Station right) {
        int result = this.getName().compareTo(right.getName());
        if (result != 0) {
            return result;
        }
        return this.getId().compareTo(right.getId());
    }

    /**
     * n and coordinates must be non-null. The pattern matches from the earliest whitespace before
     * a "[" that is followed by text ending in "]", so "Torget [1] Nord [2]" becomes "Torget".
     */
    public Station(String i, String n, LatLng coordinates,
                   Integer d, String ls, String lrs,
                   String tts, String tis) {
        this.id = i;
        this.name = n.replaceAll("\\s*\\[.*\\]$",""); // strip a trailing bracketed suffix such as " [0]"
        this.lat = coordinates.latitude;
        this.lng = coordinates.longitude;
        this.distance = d;
        this.lineString = ls;
        // A null string leaves the empty default. "12,31" gives [12, 31], and String.split drops
        // trailing empty pieces, so "12,31," also gives two entries.
        if (lineString != null) {
            this.lines = Arrays.asList(lineString.split(","));
        }
        if (lrs != null) {
            this.lineRefs = Arrays.asList(lrs.split(","));
        }
        if (tts != null) {
            this.transportTypes = Arrays.asList(tts.split(","));
        }
        if (tis != null) {
            this.transportIcons = Arrays.asList(tis.split(","));
        }
    }

    public void addSelectedLine(String l) {
        this.selectedLines.add(l);
    }

    public void addZone(Integer zoneId) {
        this.zones.add(zoneId);
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list returned earlier by
     * getSelectedLines keeps its entries.
     */
    public void clearSelectedLines() {
        this.selectedLines = new ArrayList<String>();
    }

    public LatLng getCoordinates() {
        return new LatLng(lat, lng);
    }

    public Integer getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public List<String> getLineRefs() {
        return lineRefs;
    }

    public String getLineString() {
        return lineString;
    }

    public List<String> getLines() {
        return lines;
    }

    public String getName() {
        return name;
    }

    public List<String> getSelectedLines() {
        return selectedLines;
    }

    public String getStationMark() {
        return stationMark;
    }

    public List<String> getTransportIcons() {
        return transportIcons;
    }

    public List<String> getTransportTypes() {
        return transportTypes;
    }

    public List<Integer> getZones() {
        return zones;
    }

    /**
     * Both values must be strictly positive, so a station at latitude 0 or with a negative
     * longitude reports invalid.
     */
    public boolean hasValidCoordinates() {
        return lat > 0 && lng > 0;
    }

    public void setStationMark(String stationMark) {
        this.stationMark = stationMark;
    }
}
