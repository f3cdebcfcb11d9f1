/*
 * Shows the notifications privacy policy as HTML and lets the user accept it or disconnect.
 * Accepting marks the NOTIFICATIONS and DATAGRAFIKK policies accepted, connects Firebase and
 * returns RESULT_OK. Disconnecting marks both policies declined, disconnects Firebase and finishes
 * without setting a result. Which button is enabled depends on whether NOTIFICATIONS was accepted
 * when the screen opened: accept while it is not accepted, disconnect while it is.
 */
package no.priteria.routeplanner.common.pilot.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import no.priteria.routeplanner.common.activity.AbstractCoroutineScopedActivity
import no.priteria.routeplanner.common.activity.PrivacyPolicyActivity
import no.priteria.routeplanner.common.databinding.ActivityNotificationsPrivacyPolicyBinding
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper
import no.priteria.routeplanner.common.service.PrivacyPolicyType
import no.priteria.routeplanner.common.util.FirebaseHelper
import no.priteria.routeplanner.common.util.setHtmlText

class NotificationsPrivacyPolicyActivity : AbstractCoroutineScopedActivity() {
    /**
     * The binding is inflated on first access, which happens in onCreate when the root view is set
     * as content.
     */
    private val binding: ActivityNotificationsPrivacyPolicyBinding by lazy {
        ActivityNotificationsPrivacyPolicyBinding.inflate(
            layoutInflater
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar(getString(no.priteria.routeplanner.common.R.string.privacy_policy))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initHtmlPrivacyPolicyText()
        initButtons()
    }

    /**
     * The toolbar's home arrow behaves like the back button, and any other item goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun initHtmlPrivacyPolicyText() {
        // The three link strings fill the HTML template's format arguments in this order, so the
        // order must match the template's placeholders.
        val html = getString(
            no.priteria.routeplanner.common.R.string.notifications_privacy_policy_html,
            getString(no.priteria.routeplanner.common.R.string.notifications_privacy_policy_data_usage_link),
            getString(no.priteria.routeplanner.common.R.string.notifications_privacy_policy_firebase_policy_link),
            getString(no.priteria.routeplanner.common.R.string.notifications_privacy_policy_datagrafikk_policy_link)
        )
        val textView = binding.messagesPrivacyPolicyHtml
        // The callback receives the URL of each tapped link.
        textView.setHtmlText(html) { url ->
            // The Datagrafikk policy link opens the in-app privacy policy instead of a browser
            val intent = if (url == getString(no.priteria.routeplanner.common.R.string.notifications_privacy_policy_datagrafikk_policy_link)) {
                PrivacyPolicyActivity.getIntent(this)
            } else {
                // Any other link opens in whatever app handles ACTION_VIEW for that URI.
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Callers start the screen through this intent and can read its RESULT_OK after an
         * acceptance.
         */
        fun getIntent(context: Context): Intent =
            Intent(context, NotificationsPrivacyPolicyActivity::class.java)
    }

    private fun initButtons() {
        binding.messagesPrivacyPolicyAcceptButton.apply {
            setOnClickListener {
                // Both policy types are accepted together, so DATAGRAFIKK acceptance always
                // follows the notifications choice.
                val helper = PrivacyPolicyHelper.instance
                helper.setAccepted(PrivacyPolicyType.NOTIFICATIONS)
                helper.setAccepted(PrivacyPolicyType.DATAGRAFIKK)
                FirebaseHelper.connectFirebase(context)
                // RESULT_OK is set only on this path, so callers can tell that the user accepted.
                setResult(Activity.RESULT_OK)
                finish()
            }
            // The state is read once, when the screen is created; it is not re-checked after a
            // click, since both clicks finish the activity.
            if (PrivacyPolicyHelper.instance.isAccepted(PrivacyPolicyType.NOTIFICATIONS)) {
                isEnabled = false
                // SRC_ATOP tints the button's background in grey, the disabled look, while keeping
                // the drawable's shape.
                background.setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(context, no.priteria.routeplanner.common.R.color.text_grey),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
            } else {
                // When the policy is not yet accepted, the accept button stays usable and takes
                // the primary colour.
                isEnabled = true
                background.setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(context, no.priteria.routeplanner.common.R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
            }
        }

        binding.messagerPrivacyPolicyDisconnectButton.apply {
            setOnClickListener {
                val helper = PrivacyPolicyHelper.instance
                helper.setDeclined(PrivacyPolicyType.NOTIFICATIONS)
                helper.setDeclined(PrivacyPolicyType.DATAGRAFIKK)
                FirebaseHelper.disconnectFirebase(context)

                // No result is set here, so the caller gets the default canceled result.
                finish()
            }
            // This is the reverse of the accept button: disconnecting is possible only while the
            // notifications policy is accepted.
            if (PrivacyPolicyHelper.instance.isAccepted(PrivacyPolicyType.NOTIFICATIONS)) {
                isEnabled = true
                background.setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(context, no.priteria.routeplanner.common.R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
            } else {
                isEnabled = false
                background.setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(context, no.priteria.routeplanner.common.R.color.text_grey),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
            }
        }
    }
}
