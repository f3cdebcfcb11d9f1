/*
 * Watches WebView navigation for two callback URLs that signal ok or cancel, and lets http and
 * https pages load normally. Links with any other scheme are parsed as Intents and passed to
 * intentHandler. onPageLoaded fires for each finished page except the callback URLs.
 */
package app.pinch

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URISyntaxException
import org.slf4j.LoggerFactory

internal class NavigationWebViewClient(
        private val intentHandler: (Intent) -> Boolean,
        private val onOk: () -> Unit,
        private val onCancel: () -> Unit,
        private val onPageLoaded: () -> Unit
) : WebViewClient() {

    /**
     * Matching is by prefix, so these URLs still match when a path or query string follows them.
     */
    private val cancelUrl = "http://callback.example/cancel"
    private val okUrl = "http://callback.example/ok"
    private val log = LoggerFactory.getLogger(NavigationWebViewClient::class.java)

    private fun handleUrl(url: String): Boolean {
        return when {
            url.startsWith(cancelUrl) -> {
                onCancel()
                true
            }
            url.startsWith(okUrl) -> {
                onOk()
                true
            }
            // Returning false lets the WebView load ordinary web pages itself.
            url.startsWith("http:") || url.startsWith("https:") -> false
            else -> {
                val intent = try {
                    Intent.parseUri(url, 0)
                } catch (e: URISyntaxException) {
                    log.warn("Could not parse link as an intent", e)
                    // An unparseable link is reported as handled, so the WebView does not try to
                    // load it.
                    return true
                }
                // Adding BROWSABLE and clearing component and selector means only activities that
                // accept browsable links can receive it, not a component named in the link.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intentHandler(intent)
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (!url.startsWith(okUrl) && !url.startsWith(cancelUrl)) {
            onPageLoaded()
        }
        super.onPageFinished(view, url)
    }

    /**
     * Catches callback URLs reached without shouldOverrideUrlLoading, such as a load started
     * directly on the WebView.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        when {
            url.startsWith(cancelUrl) -> onCancel()
            url.startsWith(okUrl) -> onOk()
        }
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Both overloads go through handleUrl; newer platform versions call the request form, older
     * ones the string form.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return handleUrl(request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleUrl(url)
    }

}
