package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One line of the line catalogue with the destinations it runs to.
 */
public class Line implements Serializable {

	private final String line;
	private final String lineRef;
	private final String trafficType;
	private final Set<String> destinations = new LinkedHashSet<String>();

	public Line(String line, String lineRef, String destination, String trafficType) {
		this.line = line;
		this.lineRef = lineRef;
		this.trafficType = trafficType;
		addDestination(destination);
	}

	public void addDestination(String destination) {
		if (destination != null) {
			destinations.add(destination);
		}
	}

	public String getLine() {
		return line;
	}

	public String getLineRef() {
		return lineRef;
	}

	public Collection<String> getDestinations() {
		return destinations;
	}

	public String getTrafficType() {
		return trafficType;
	}
}
