package no.ralmelin.android.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import no.lornerix.android.R

/**
 * [PreferenceCategory] that allows the summary text to be multi-line
 */
class MultilinePreferenceCategory(context: Context, attrs: AttributeSet) : PreferenceCategory(context, attrs) {

    private val topPadding: Int?

    init {
        // The styleable is read once here, at inflation, so changing the attribute later has no
        // effect on an existing instance.
        val styles = context.obtainStyledAttributes(attrs, R.styleable.MultilinePreferenceCategory)

        // first attribute of the styleable: the top padding of the summary, -1 when not set
        val pad = styles.getDimensionPixelSize(0, -1)
        // A dimension of -1 marks the attribute as absent; null then leaves the layout's own
        // summary padding untouched.
        topPadding = if (pad == -1) null else pad

        // The typed array must be returned to the pool once read, and nothing reads it after this
        // point.
        styles.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.findViewById(android.R.id.summary) as TextView).apply {
            // The base layout keeps the summary on one line, so this lifts that limit each time a
            // view is rebound.
            isSingleLine = false
            // Only the top padding is replaced; left, right and bottom keep the values the view
            // already has.
            topPadding?.let { setPadding(paddingLeft, it, paddingRight, paddingBottom) }
        }
    }
}
