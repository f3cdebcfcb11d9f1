/*
 * Holds one fare product's name, description and fare as plain strings, all null until set; the
 * fare stays text, so any arithmetic needs the caller to parse it.
 */
package no.priteria.routeplanner.model;

import java.io.Serializable;

public class TripFareProduct implements Serializable {

	private static final long serialVersionUID = 0L;

	private String description;
	private String fare;
	private String productName;

	public String getDescription() {
		return description;
	}

	public String getFare() {
		return fare;
	}

	public String getProductName() {
		return productName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
