package no.priteria.routeplanner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One SignalR invocation frame of the journey-progress hub: the target method and its
 * arguments, each a list of vehicles.
 */
public class BusInMapUpdate {

	private String target;
	private List<List<BusInMap>> arguments;

	public String getTarget() {
		return target;
	}

	/**
	 * All vehicles of all arguments; null when the frame has no arguments.
	 */
	public List<BusInMap> getUpdates() {
		if (arguments == null) {
			return null;
		}
		List<BusInMap> updates = new ArrayList<BusInMap>();
		for (List<BusInMap> argument : arguments) {
			if (argument != null) {
				updates.addAll(argument);
			}
		}
		return updates;
	}
}
