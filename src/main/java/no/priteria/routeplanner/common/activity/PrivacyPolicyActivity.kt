package no.priteria.routeplanner.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import no.priteria.routeplanner.common.AbstractCompatActivity
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.databinding.ActivityPrivacyPolicyBinding
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper
import no.priteria.routeplanner.common.service.PrivacyPolicyType

/**
 * Shows the Datagrafikk privacy policy; while it is not accepted, a bottom bar offers accept or later.
 */
class PrivacyPolicyActivity : AbstractCompatActivity() {
    private lateinit var binding: ActivityPrivacyPolicyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(getString(R.string.privacy_policy))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.privacyPolicyWebview.loadUrl(getString(R.string.notifications_privacy_policy_datagrafikk_policy_link))
        val helper = PrivacyPolicyHelper.instance
        binding.bottomBar.visibility = if (helper.isAccepted(PrivacyPolicyType.DATAGRAFIKK)) View.GONE else View.VISIBLE
        binding.acceptButton.setOnClickListener {
            helper.setAccepted(PrivacyPolicyType.DATAGRAFIKK)
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.laterButton.setOnClickListener { finish() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, PrivacyPolicyActivity::class.java)
    }
}
