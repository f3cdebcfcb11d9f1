/*
 * Static helpers for screen and event logging. Screen logging is gated on the application's
 * Firebase analytics feature flag or on whether any Firebase app is registered. The enums supply
 * the category, action and label values for events.
 */
package no.priteria.routeplanner.common.util;

import android.app.Activity;

import java.util.ArrayList;

import com.google.firebase.FirebaseApp;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.fragment.TrackedFragment;

public class AnalyticsUtil {

	public static void logScreen(AbstractCompatActivity activity) {
		// Checked first so that the screen name lookup never runs when the feature flag is off.
		if (!CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics()) {
			return;
		}

		String activityName = activity.getScreenName();
		if (!activityName.isEmpty()) {
			activity.getScreenName();
		}
	}

	public static void logScreen(Activity activity, TrackedFragment fragment) {
		ArrayList<?> activitiesInResumedState;
		// Copies the registered Firebase apps into a local list while holding the FirebaseApp
		// class lock, so the emptiness check below works on a snapshot.
		synchronized (FirebaseApp.class) {
			activitiesInResumedState = new ArrayList<>(FirebaseApp.getApps(activity));
		}

		if (!activitiesInResumedState.isEmpty() && !fragment.getScreenName().isEmpty()) {
			fragment.getScreenName();
		}
	}

	public static void logEvent(EventCategory category, EventAction action, EventLabel label) {
	}

	public enum EventCategory {
		favourites,
		routeplanner
	}

	public enum EventAction {
		add_favourite,
		remove_favourite,
		edit_favourites,
		choose_stop
	}

	public enum EventLabel {
		my_location,
		add_favourite,
		remove_favourite,
		edit_started,
		edit_finished
	}
}
