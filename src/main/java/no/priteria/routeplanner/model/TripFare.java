/*
 * Collects fare data for a trip: price and product ids, endpoint names and ids, zones, a fare
 * string, notes split from one piped string, and named categories that each hold products.
 * Products reach a category through addProductToCategory, which matches on the category name, so
 * the category must be added first.
 */
package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripFare implements Serializable {

	private static final long serialVersionUID = 0L;

	private String priceId;
	private List<TripFareCategory> tripFareCategories;
	private String departureName;
	private String departureId;
	private String arrivalName;
	private String arrivalId;
	private Integer fromZone;
	private Integer toZone;
	private String fare;
	private List<String> fareNotes;
	private String productGroupID;

	public TripFare() {
		tripFareCategories = new ArrayList<TripFareCategory>();
		fareNotes = new ArrayList<String>();
		// Zones start at 0 rather than null.
		fromZone = 0;
		toZone = 0;
	}

	public void addProductToCategory(String category, TripFareProduct product) {
		for (TripFareCategory tripFareCategory : tripFareCategories) {
			// Every category with a matching name gets the product, so duplicate names each
			// receive it; with no match the product is dropped silently.
			if (tripFareCategory.getCategory().equals(category)) {
				tripFareCategory.addProduct(product);
			}
		}
	}

	public TripFareCategory getTripFareCategory(String category) {
		for (TripFareCategory tripFareCategory : tripFareCategories) {
			if (tripFareCategory.getCategory().equals(category)) {
				return tripFareCategory;
			}
		}
		// Returned when no category has that name; otherwise the first match wins.
		return null;
	}

	public void setFareNotes(String fareNotes) {
		// Splits on a literal pipe and drops trailing empty pieces, so "a|b|" gives ["a", "b"].
		// Arrays.asList returns a fixed-size list, so adding to it later throws
		// UnsupportedOperationException.
		this.fareNotes = Arrays.asList(fareNotes.split("\\|"));
	}

	public void addCategory(TripFareCategory category) {
		tripFareCategories.add(category);
	}

	public String getArrivalId() {
		return arrivalId;
	}

	public String getArrivalName() {
		return arrivalName;
	}
	
	public String getDepartureId() {
		return departureId;
	}
	
	public String getDepartureName() {
		return departureName;
	}

	public String getFare() {
		return fare;
	}

	public List<String> getFareNotes() {
		return fareNotes;
	}

	public Integer getFromZone() {
		return fromZone;
	}

	public String getPriceId() {
		return priceId;
	}

	public String getProductGroupID() {
		return productGroupID;
	}

	public Integer getToZone() {
		return toZone;
	}

	public List<TripFareCategory> getTripFareCategories() {
		return tripFareCategories;
	}

	public void setArrivalId(String arrivalId) {
		this.arrivalId = arrivalId;
	}

	public void setArrivalName(String arrivalName) {
		this.arrivalName = arrivalName;
	}

	public void setDepartureId(String departureId) {
		this.departureId = departureId;
	}

	public void setDepartureName(String departureName) {
		this.departureName = departureName;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public void setFromZone(Integer fromZone) {
		this.fromZone = fromZone;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public void setProductGroupID(String productGroupID) {
		this.productGroupID = productGroupID;
	}

	public void setToZone(Integer toZone) {
		this.toZone = toZone;
	}

}
