/*
 * Holds the adjustable settings of a route search: direction, time, transport type and line
 * filters, transfer time, trip choice, and an optional via stop with its wait. A new instance is a
 * departure search at the current time with no filters. equals and hashCode look only at the
 * filter fields, and toString renders the options that are set as a short labelled summary. clone
 * gives a copy whose filter lists can change independently of this one.
 */
package no.priteria.routeplanner.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchOptions implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private boolean searchForDeparture = true;
    private boolean searchNow = true;
    private List<String> transportTypes = new ArrayList<String>();
    private int tripChoice;
    /**
     * Uses 0 for normal and 1 for extra transfer time, as set by setNormalTransferTime and
     * setExtraTransferTime; toString and hasCustomOptions read it that way.
     */
    private int transferTime;
    private List<String> lines = new ArrayList<String>();
    private String throughStop;
    private int throughStopWait;
    /**
     * Captured when the object is created, so a default instance holds its creation time until
     * setCalendar or clearDate replaces it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Swaps in a new Calendar for the present moment instead of changing the old one, so anything
     * still holding the previous Calendar keeps its value.
     */
    public void clearDate() {
        calendar = Calendar.getInstance();
        searchNow = true;
    }

    /**
     * Compares tripChoice, transferTime and both filter lists. Direction, time, searchNow and the
     * via settings are ignored, so two searches at different times with the same filters are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchOptions)) return false;
        SearchOptions that = (SearchOptions) o;
        if (tripChoice != that.tripChoice) return false;
        if (transferTime != that.transferTime) return false;
        if (!transportTypes.equals(that.transportTypes))
            return false;
        return lines.equals(that.lines);
    }

    @Override
    public int hashCode() {
        int result = transportTypes.hashCode();
        result = 31 * result + tripChoice;
        result = 31 * result + transferTime;
        result = 31 * result + lines.hashCode();
        return result;
    }

    /**
     * Leaves out empty parts. For types [bus, train], wait 5, no via stop, no lines and
     * transferTime 1, it yields "Reisemåter: bus, train. Pause: 5. Ekstra overgangstid. ". With
     * nothing set, it yields an empty string.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!transportTypes.isEmpty()) {
            stringBuilder.append("Reisemåter: ");
            stringBuilder.append(TextUtils.join(", ", transportTypes));
            stringBuilder.append(". ");
        }
        if (throughStop != null) {
            stringBuilder.append("Via: ");
            stringBuilder.append(throughStop);
            stringBuilder.append(". ");
        }
        if (throughStopWait > 0) {
            stringBuilder.append("Pause: ");
            stringBuilder.append(throughStopWait);
            stringBuilder.append(". ");
        }
        if (!lines.isEmpty()) {
            stringBuilder.append("Linjer: ");
            stringBuilder.append(TextUtils.join(", ", lines));
            stringBuilder.append(". ");
        }
        if (transferTime == 1) {
            stringBuilder.append("Ekstra overgangstid. ");
        }
        return stringBuilder.toString();
    }

    /**
     * Both filter lists are copied into new ArrayLists. The Calendar reference is copied by
     * super.clone, so changing the clone's Calendar in place also changes this one's.
     */
    @Override
    public SearchOptions clone() throws CloneNotSupportedException {
        SearchOptions searchOptions = (SearchOptions)super.clone();
        searchOptions.setTransportTypes(new ArrayList<String>(transportTypes));
        searchOptions.setLines(new ArrayList<String>(lines));
        return searchOptions;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public List<String> getLines() {
        return lines;
    }

    public String getThroughStop() {
        return throughStop;
    }

    public int getThroughStopWait() {
        return throughStopWait;
    }

    public int getTransferTime() {
        return transferTime;
    }

    public List<String> getTransportTypes() {
        return transportTypes;
    }

    public int getTripChoice() {
        return tripChoice;
    }

    /**
     * Counts type filters, line filters and a non-zero transferTime; via stop, trip choice and
     * time do not make the options custom.
     */
    public boolean hasCustomOptions() {
        return !transportTypes.isEmpty() || transferTime != 0 || !lines.isEmpty();
    }

    public boolean isSearchForDeparture() {
        return searchForDeparture;
    }

    public boolean isSearchNow() {
        return searchNow;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setExtraTransferTime() {
        transferTime = 1;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public void setNormalTransferTime() {
        transferTime = 0;
    }

    public void setSearchForDeparture(boolean searchForDeparture) {
        this.searchForDeparture = searchForDeparture;
    }

    public void setSearchNow(boolean searchNow) {
        this.searchNow = searchNow;
    }

    public void setThroughStop(String throughStop) {
        this.throughStop = throughStop;
    }

    public void setThroughStopWait(int throughStopWait) {
        this.throughStopWait = throughStopWait;
    }

    public void setTransferTime(int transferTime) {
        this.transferTime = transferTime;
    }

    public void setTransportTypes(List<String> transportTypes) {
        this.transportTypes = transportTypes;
    }

    public void setTripChoice(int tripChoice) {
        this.tripChoice = tripChoice;
    }
}
