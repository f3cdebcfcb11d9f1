/*
 * A checkbox preference that unchecks itself whenever its dependency disables it, so the receipt
 * option cannot stay on while that dependency is off.
 */
package no.ralmelin.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

public class ReceiptPreference extends CheckBoxPreference {

    public ReceiptPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReceiptPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiptPreference(Context context) {
        super(context);
    }

    @Override
    public final void onDependencyChanged(Preference dependency, final boolean disableDependent) {
        // Re-enabling does not restore the earlier checked state; the user has to check it again.
        if (disableDependent) {
            setChecked(false);
        }
        super.onDependencyChanged(dependency, disableDependent);
    }
}
