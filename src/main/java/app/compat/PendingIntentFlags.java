package app.compat;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Holds a pending-intent flag that can be OR-ed in on every API level without a version check at
 * the call site.
 */
public final class PendingIntentFlags {

    public static final int FLAG_IMMUTABLE;

    /*
        The FLAG_IMMUTABLE is available since Marshmallow (API level 23),
        so we need to check for build version
    */
    static {
        // Before API 23 the value is 0, so OR-ing it into other flags changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FLAG_IMMUTABLE = PendingIntent.FLAG_IMMUTABLE;
        } else {
            FLAG_IMMUTABLE = 0;
        }
    }
}
