/*
 * Hosts a payment page in a WebView and turns its outcome into calls on a PaymentListener.
 * newInstance stores the URL and payment id in the arguments and keeps the listener in a plain
 * field. onCreateView reads the arguments back and aborts at once when either is missing or blank.
 * Otherwise it wires a NavigationWebViewClient: intents go to startPayExApp, and the ok and cancel
 * hooks go to the listener, while page load swaps the spinner and label for the WebView. Back, the
 * home button and both outcomes call showLoading before notifying, so the views from onCreateView
 * must already exist.
 */
package app.payment3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import app.payment2.BackPressHandler
import app.pinch.BaseFragment
import app.pinch.NavigationWebViewClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import no.lornerix.android.R

class PaymentWebViewFragment : BaseFragment(), BackPressHandler {

    interface PaymentListener {
        fun onPaymentCompleted(paymentId: String)
        fun onPaymentAborted()
    }

    internal lateinit var labelView: TextView
    internal lateinit var webView: WebView
    internal lateinit var progressBar: ProgressBar
    /**
     * Held only in memory, not in the arguments; while it is null, every listener call below is
     * skipped by the safe call.
     */
    private var listener: PaymentListener? = null

    companion object {

        private val LOG: Logger = LoggerFactory.getLogger(PaymentWebViewFragment::class.java)

        fun newInstance(listener: PaymentListener?, webViewUrl: String, paymentId: String): PaymentWebViewFragment {
            val fragment = PaymentWebViewFragment()
            fragment.listener = listener
            fragment.arguments = Bundle().apply {
                putString("WebViewUrlKey", webViewUrl)
                putString("PaymentIdKey", paymentId)
            }
            return fragment
        }
    }

    /**
     * Returns true so the host does not handle the back press itself; leaving by back counts as an
     * aborted payment.
     */
    override fun onBackPressed(): Boolean {
        showLoading()
        listener?.onPaymentAborted()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_payex, container, false)
        // The !! means the fragment_payex layout must contain all three ids, or view creation
        // throws.
        labelView = rootView.findViewById<TextView>(R.id.payex_label)!!
        webView = rootView.findViewById<WebView>(R.id.payex_webView)!!
        progressBar = rootView.findViewById<ProgressBar>(R.id.payex_progressBar)!!

        val webViewUrl = arguments?.getString("WebViewUrlKey")
        val paymentId = arguments?.getString("PaymentIdKey")
        // A null or whitespace-only value for either key ends the flow as an abort without loading
        // anything.
        if (webViewUrl.isNullOrBlank() || paymentId.isNullOrBlank()) {
            showLoading()
            listener?.onPaymentAborted()
        } else {
            webView.apply {
                settings.javaScriptEnabled = true // TODO: Should this be turned off again?
                // onOk reports the paymentId captured from the arguments, not one taken from the
                // page.
                webViewClient = NavigationWebViewClient(intentHandler = { intent ->
                    startPayExApp(intent)
                }, onOk = {
                    LOG.debug("Success URL was invoked, payment done")
                    showLoading()
                    listener?.onPaymentCompleted(paymentId)
                }, onCancel = {
                    LOG.debug("Failure URL was invoked, payment failed")
                    showLoading()
                    listener?.onPaymentAborted()
                }, onPageLoaded = {
                    progressBar.visibility = View.GONE
                    labelView.visibility = View.GONE
                    webView.apply {
                        // The WebView stays hidden until the first page reports loaded, so the
                        // label and spinner cover the blank load time.
                        visibility = View.VISIBLE
                        requestFocus(View.FOCUS_DOWN)
                    }
                })
                loadUrl(webViewUrl)
            }
        }

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home arrow is treated exactly like the back button.
            android.R.id.home -> {
                showLoading()

                listener?.onPaymentAborted()
                true
            }
            else -> false
        }
    }

    /**
     * Stops any load in progress and hides the page with INVISIBLE, which keeps its layout space,
     * so nothing more of the payment page shows while the listener reacts.
     */
    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        labelView.visibility = View.VISIBLE
        webView.apply {
            visibility = View.INVISIBLE
            stopLoading()
        }
    }
}
