package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.List;

/**
 * Global service messages with the time they were fetched.
 */
public class GlobalNotificationsResult implements Serializable {

	private final long globalNotificationsTimestamp;
	private List<Note> globalNotifications;

	public GlobalNotificationsResult() {
		globalNotificationsTimestamp = System.currentTimeMillis();
	}

	public List<Note> getGlobalNotifications() {
		return globalNotifications;
	}

	public void setGlobalNotifications(List<Note> globalNotifications) {
		this.globalNotifications = globalNotifications;
	}

	public long getGlobalNotificationsTimestamp() {
		return globalNotificationsTimestamp;
	}
}
