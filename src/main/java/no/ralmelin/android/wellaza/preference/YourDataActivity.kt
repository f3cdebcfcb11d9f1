package no.ralmelin.android.wellaza.preference

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows the analytics vendor's privacy dashboard ("your data") of the consent screen's link. */
class YourDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun intent(context: Context, url: String): Intent =
            Intent(context, YourDataActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
