package activityutils;

import android.app.Activity;

/**
 * Closing a screen from code: it finishes the activity.
 */
public final class ActivityUtils {

    public static void close(Activity activity) {
        activity.finish();
    }
}
