/*
 * Turns HTML strings into styled text and adds clickable links, both for HTML anchors and for
 * plain-text URLs, email addresses and phone numbers.
 */
package app.pinch;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

public final class HtmlUtils {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String html) {
        // From API 24 the flag form of Html.fromHtml is used; FROM_HTML_MODE_LEGACY matches the
        // behaviour of the one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static SpannableString linkify(String in) {
        Spanned html = fromHtmlCompat(in);

        SpannableString out = new SpannableString(html);

        // With a non-zero mask, Linkify.addLinks removes existing URLSpans, so the anchors copied
        // from the HTML are lost here; the loop below restores them.
        Linkify.addLinks(out, Linkify.ALL);

        URLSpan[] spans = html.getSpans(0, html.length() - 1, URLSpan.class);

        if (spans != null && spans.length > 0) {
            for (URLSpan span : spans) {
                // Positions come from html, since out holds the same text at the same offsets.
                out.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), 0);
            }
        }

        return out;
    }
}
