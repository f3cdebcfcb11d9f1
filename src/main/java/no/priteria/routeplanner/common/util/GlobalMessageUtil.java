package no.priteria.routeplanner.common.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.GlobalNotifications;
import no.priteria.routeplanner.model.Note;

/**
 * Utility class for global messages.
 */
public class GlobalMessageUtil {

	/**
	 * Add a global messages menu option to given menu.
	 * @param menu menu to add to
	 * @param inflater inflater used to inflate the menu
	 * @param context a context
	 */
	public static void createGlobalMessageButton(GlobalNotifications globalNotifications, Menu menu, MenuInflater inflater, Context context) {
		// The button is added only when notifications are enabled and the list is non-null; an
		// empty list still adds it.
		if (globalNotifications.showGlobalNotifications() && globalNotifications.getGlobalNotifications() != null) {
			inflater.inflate(R.menu.menu_global_messages, menu);
			MenuItem globalMessagesItem = menu.findItem(R.id.menu_global_messages);
			globalMessagesItem.setIntent(IntentUtil.getGlobalNotificationsIntent(context));
			// Check for any notes of type situation. If these exist, set icon to warning instead of regular message
			boolean containsSituation = false;
			for (Note note : globalNotifications.getGlobalNotifications()) {
				// If any note has type "situation" the warning icon is used. A note with a null
				// type throws here.
				if (note.getType().equals("situation")) {
					containsSituation = true;
					break;
				}
			}
			globalMessagesItem.setIcon(containsSituation ? R.drawable.ic_global_warning : R.drawable.ic_global_note);
			globalMessagesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}
}
