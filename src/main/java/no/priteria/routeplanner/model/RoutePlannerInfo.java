/*
 * Captures a route search request: departure and arrival stop names plus a SearchOptions that
 * holds date and filter settings. Calls about date and direction are passed on to that
 * SearchOptions, and the has... checks test whether the stop names are filled in. Equality covers
 * both names and SearchOptions.equals, so it compares exactly the option fields that class
 * compares.
 */
package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.Calendar;

public class RoutePlannerInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String searchDepartureStopName;
    private String searchArrivalStopName;

    /**
     * Must stay non-null, because equals, hashCode and every delegating method dereference it
     * without a check.
     */
    private SearchOptions searchOptions = new SearchOptions();


    private boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoutePlannerInfo)) return false;
        RoutePlannerInfo that = (RoutePlannerInfo) o;
        // Null-aware comparison: two null names match, while a null and a non-null name do not.
        if (searchDepartureStopName != null ? !searchDepartureStopName.equals(that.searchDepartureStopName) : that.searchDepartureStopName != null)
            return false;
        if (searchArrivalStopName != null ? !searchArrivalStopName.equals(that.searchArrivalStopName) : that.searchArrivalStopName != null)
            return false;
        return searchOptions.equals(that.searchOptions);
    }

    @Override
    public int hashCode() {
        int result = (searchDepartureStopName != null ? searchDepartureStopName.hashCode() : 0);
        result = 31 * result + (searchArrivalStopName != null ? searchArrivalStopName.hashCode() : 0);
        result = 31 * result + searchOptions.hashCode();
        return result;
    }

    public void clearDate() {
        searchOptions.clearDate();
    }

    /**
     * super.clone copies field references, so the clone shares this object's SearchOptions;
     * changing the date or options through either one changes both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Calendar getCalendar() {
        return searchOptions.getCalendar();
    }

    public String getSearchArrivalStopName() {
        return searchArrivalStopName;
    }

    public String getSearchDepartureStopName() {
        return searchDepartureStopName;
    }

    public SearchOptions getSearchOptions() {
        return searchOptions;
    }

    public boolean hasAdvancedOptions() {
        return searchOptions.hasCustomOptions();
    }

    /**
     * Both null and an empty name count as missing; a name made of one space counts as present.
     */
    public boolean hasArrivalData() {
        return !isNullOrEmpty(searchArrivalStopName);
    }

    public boolean hasDepartureArrivalData() {
        return hasDepartureData() && hasArrivalData();
    }

    public boolean hasDepartureData() {
        return !isNullOrEmpty(searchDepartureStopName);
    }

    public boolean isSearchForDeparture() {
        return searchOptions.isSearchForDeparture();
    }

    /**
     * False whenever the arrival name is null, even when both names are null.
     */
    public boolean sameDepartureArrival() {
        return searchArrivalStopName != null && searchArrivalStopName.equals(searchDepartureStopName);
    }

    public void setCalendar(Calendar calendar) {
        searchOptions.setCalendar(calendar);
    }

    public void setSearchArrivalStopName(String arrivalStop) {
        this.searchArrivalStopName = arrivalStop;
    }

    public void setSearchDepartureStopName(String departureStop) {
        this.searchDepartureStopName = departureStop;
    }

    public void setSearchOptions(SearchOptions searchOptions) {
        this.searchOptions = searchOptions;
    }
}
