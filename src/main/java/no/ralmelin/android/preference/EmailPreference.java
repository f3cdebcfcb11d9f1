/*
 * An EditTextPreference that adds no behaviour beyond the constructor used for XML inflation.
 */
package no.ralmelin.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class EmailPreference extends EditTextPreference {
	
	public EmailPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
