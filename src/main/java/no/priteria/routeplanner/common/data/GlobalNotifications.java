/*
 * Contract for a holder of the global notes list, with methods to ask whether to show it, check
 * for updates, set the list and read it.
 */
package no.priteria.routeplanner.common.data;

import java.util.List;

import no.priteria.routeplanner.model.GlobalNotificationsResult;
import no.priteria.routeplanner.model.Note;

public interface GlobalNotifications {
	
	public abstract boolean showGlobalNotifications();

	public abstract void checkUpdateGlobalNotifications();

	public abstract void setGlobalNotifications(final GlobalNotificationsResult globalNotificationsResult);
	
	public abstract List<Note> getGlobalNotifications();

}
