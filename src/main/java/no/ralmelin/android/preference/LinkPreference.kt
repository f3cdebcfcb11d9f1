package no.ralmelin.android.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import no.lornerix.android.R

/**
 * A preference whose title is shown in upper case in the accent color, like a link
 */
class LinkPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    /**
     * Runs after the base binding so the caps and accent color override whatever the theme applied
     * to the title.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.title) as TextView).apply {
            isAllCaps = true
            setTextColor(ContextCompat.getColor(this@LinkPreference.context, R.color.colorAccent))
        }
    }
}
