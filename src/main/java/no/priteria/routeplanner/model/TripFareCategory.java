/*
 * Names one fare category and holds its products in insertion order; TripFare finds it by the
 * category string, so that string must be set before products are routed to it by name.
 */
package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripFareCategory implements Serializable {

	private static final long serialVersionUID = 0L;

	private String category;
	private List<TripFareProduct> products;

	public TripFareCategory() {
		products = new ArrayList<TripFareProduct>();
	}

	public void addProduct(TripFareProduct product) {
		products.add(product);
	}

	public String getCategory() {
		return category;
	}

	public List<TripFareProduct> getProducts() {
		return products;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
