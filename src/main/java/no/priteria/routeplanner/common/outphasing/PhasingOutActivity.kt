/*
 * Loads an info page from the phasing_out_info_url resource into a full-screen WebView with
 * JavaScript enabled. It can also show a "later" button that only closes the screen. Callers build
 * the launch intent with getIntent, whose boolean extra decides whether that button appears.
 */
package no.priteria.routeplanner.common.outphasing

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.databinding.ActivityPhasingOutBinding

class PhasingOutActivity : AppCompatActivity() {

    companion object {
        /**
         * Stores showLaterButton under the key that showLaterButton() reads back; PhasingOutHelper
         * passes false when the user must not return to the app.
         */
        fun getIntent(context: Context, showLaterButton: Boolean): Intent {
            val intent = Intent(context, PhasingOutActivity::class.java)
            intent.putExtra(SHOW_LATER_BUTTON, showLaterButton)
            return intent
        }

        private const val SHOW_LATER_BUTTON = "SHOW_LATER_BUTTON"
    }

    /**
     * Lazy, so inflation waits until the activity can provide a layoutInflater; the same binding
     * backs both setContentView and initView.
     */
    private val binding by lazy { ActivityPhasingOutBinding.inflate(layoutInflater) }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(getString(R.string.phasing_out_info_url))
        binding.buttonLater.setOnClickListener { finish() }
        if (!showLaterButton()) {
            binding.buttonLater.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this order
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        initView()
    }

    private fun showLaterButton(): Boolean {
        val bundle = intent.extras
        // A missing extras bundle or a missing key both default to showing the button; only an
        // explicit false hides it.
        return bundle == null || bundle.getBoolean(SHOW_LATER_BUTTON, true)
    }
}
