/*
 * Builds readable debug text for continuations. One continuation type uses its own toString; any
 * other gets its text, an "@" and a hex identity hash, or the class name in place of the text when
 * toString throws.
 */
package app.coroutines;

import app.util.Result;
import coroutines.Continuation;
import ui.GroupDiscountListType;

public class Debug {
    public static Debug instance;

    public static final String toDebugString(Continuation d) {
        String text;
        if (d instanceof kotlinx.coroutines.internal.d_2) {
            text = d.toString();
        } else {
            Object attempt;
            try {
                // String concatenation calls toString(), which can throw, so the failure is kept
                // as a value here instead of being propagated.
                attempt = d + "@" + hexIdentityHash(d);
            } catch (Throwable e) {
                attempt = androidx.activity.l_2.v(e);
            }
            // Falls back to the class name when toString() failed.
            text = (String) (Result.exceptionOrNull(attempt) != null ? d.getClass().getName() + "@" + hexIdentityHash(d) : attempt);
        }
        return text;
    }

    public static final String hexIdentityHash(Object object) {
        // The identity hash ignores any overridden hashCode and prints without padding, so 255
        // becomes "ff".
        return Integer.toHexString(System.identityHashCode(object));
    }

    public void layout(float width, float height, GroupDiscountListType groupdiscountlisttype) {
        throw null;
    }
}
