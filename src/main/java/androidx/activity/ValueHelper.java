package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import args.ArgumentKey;

/**
 * The program's own static helpers that the purchase screens call under this one name (not an AndroidX
 * class): typed intent extras and saved-state values by argument key, error reporting, and API error codes.
 */
public final class ValueHelper {

    private ValueHelper() {
    }

    /** The extra stored in the intent under the key, or null. */
    public static Object get(Intent intent, ArgumentKey<?> key) {
        return l_2.F(intent, key);
    }

    /** The extra stored in the intent under the key, or null. */
    public static Object getFromIntent(Intent intent, ArgumentKey<?> key) {
        return l_2.F(intent, key);
    }

    /** The value stored in the bundle under the key, or null. */
    public static Object getFromBundle(Bundle bundle, ArgumentKey<?> key) {
        return l_2.G(bundle, key);
    }

    /** Reports a non-fatal error. */
    public static void logError(Throwable throwable) {
        l_2.X(throwable);
    }

    /** True if the throwable is an HTTP error whose body carries the given error code. */
    public static boolean containsMessage(String code, Throwable throwable) {
        return l_2.O(code, throwable);
    }

    /**
     * Gives a line badge its line colour: the line name's hash picks one of the list icon colours, so a
     * line always gets the same colour.
     */
    public static void applyText(no.ralmelin.android.gui.view.CircleView view, String line) {
        int[] colors = view.getResources().getIntArray(no.lornerix.android.R.array.bg_list_icon);
        view.setBackgroundColor(line != null && colors.length > 0 ? colors[Math.floorMod(line.hashCode(), colors.length)] : 0xFF888888);
    }
}
