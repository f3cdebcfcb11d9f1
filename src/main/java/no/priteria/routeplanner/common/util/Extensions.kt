/*
 * Gathers small Android helpers: display-unit conversion, date checks, lifecycle-bound LiveData
 * observing, toasts, and HTML rendering into a TextView. setHtmlText can redirect each link to a
 * callback and recolor it with the primary color.
 */
package no.priteria.routeplanner.common.util

import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import no.priteria.routeplanner.common.R
import java.util.Date
import kotlin.math.roundToInt

/**
 *  Converts the [dp] DPI to the corresponding pixel value.
 */
fun dpToPx(dp: Int): Int {
    // Uses the system display density, so with density 2.625, 10 dp gives 26.25 and rounds to 26
    // px.
    return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}

/**
 * Converts the [dp] DPI to the corresponding pixel value.
 */
fun dpToPx(dp: Float): Float {
    return dp * Resources.getSystem().displayMetrics.density
}

/**
 * Checks that this date is "today" by comparing
 * it against the device date
 *
 * @return True if this date is today
 */
fun Date.isToday(): Boolean {
    return DateUtils.isToday(time)
}

fun <T> AppCompatActivity.observe(liveData: LiveData<T>, observer: (T) -> Unit) = liveData.observe(this) { observer(it) }

/**
 * Binds to the view lifecycle, so the observer is dropped when the view is destroyed; call it only
 * while a view exists.
 */
fun <T> Fragment.observe(liveData: LiveData<T>, onChanged: (T) -> Unit = {}) =
    liveData.observe(this.viewLifecycleOwner) { onChanged(it) }

@Suppress("CAST_NEVER_SUCCEEDS")
fun TextView.setHtmlText(html: String, onClick: ((String) -> Unit)? = null) {

    // The result is a mutable SpannableString, so link spans can be removed and replaced below.
    @Suppress("DEPRECATION")
    val hq_text = SpannableString.valueOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(html)
    )

    // Without a callback, the original URL spans stay and keep their default link handling.
    onClick?.let { callback ->
        for (urlspan: URLSpan in hq_text.getSpans(0, hq_text.length, URLSpan::class.java)) {
            // Start and end are read before removeSpan, after which they would no longer be
            // available for this span.
            val start = hq_text.getSpanStart(urlspan)
            val end = hq_text.getSpanEnd(urlspan)
            hq_text.removeSpan(urlspan)
            hq_text.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    callback(urlspan.url)
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Colors the former link range with the primary color, since a plain ClickableSpan is
            // replaced here.
            hq_text.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    text = hq_text
    // Needed for any span in the text to receive clicks.
    movementMethod = LinkMovementMethod.getInstance()
}

fun AppCompatActivity.toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Fragment.toast(text: String) = Toast.makeText(this.requireContext(), text, Toast.LENGTH_SHORT).show()
