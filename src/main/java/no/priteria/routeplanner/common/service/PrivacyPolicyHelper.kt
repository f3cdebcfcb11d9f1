/*
 * Tracks, in a private preferences file, which version of each privacy policy type the user
 * accepted and whether a policy was shown, and decides from that and the app's feature flags
 * whether to present it. init must run before instance is read, because the lateinit field throws
 * until it is set. Acceptance holds only while the stored string equals the current version string
 * resource, so changing that resource makes the policy count as not accepted again.
 */
package no.priteria.routeplanner.common.service

import android.content.Context
import android.content.SharedPreferences
import no.priteria.routeplanner.common.CommonInfo

class PrivacyPolicyHelper private constructor(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Keys are the prefix followed by the type's string form; with nothing stored the comparison
     * is against null and so is false.
     */
    fun isAccepted(type: PrivacyPolicyType): Boolean {
        return context.getString(type.version) ==
            prefs.getString(ACCEPTED_PRIVACY_POLICY_VERSION_KEY + type, null)
    }

    fun setAccepted(type: PrivacyPolicyType) {
        prefs.edit().putString(ACCEPTED_PRIVACY_POLICY_VERSION_KEY + type, context.getString(type.version)).apply()
    }

    fun setDeclined(type: PrivacyPolicyType) {
        // Writing null through the editor removes the key, so isAccepted returns false afterwards.
        prefs.edit().putString(ACCEPTED_PRIVACY_POLICY_VERSION_KEY + type, null).apply()
    }

    fun setShown(type: PrivacyPolicyType) {
        prefs.edit().putBoolean(PRIVACY_POLICY_SHOWN + type, true).apply()
    }

    fun shouldShow(type: PrivacyPolicyType): Boolean {
        return when (type) {
            // This type reappears whenever the accepted version differs from the current one,
            // while NOTIFICATIONS appears at most once, since nothing here clears its shown flag.
            PrivacyPolicyType.DATAGRAFIKK -> CommonInfo.getInstance().applicationFeatures.usePrivacyPolicy() && !isAccepted(type)
            PrivacyPolicyType.NOTIFICATIONS -> CommonInfo.getInstance().applicationFeatures.enablePilot() && !haveShown(type)
        }
    }

    private fun haveShown(type: PrivacyPolicyType): Boolean {
        return prefs.getBoolean(PRIVACY_POLICY_SHOWN + type, false)
    }

    companion object {
        private const val PREFS_FILE_NAME = "reiseplanleggar_settings"
        private const val ACCEPTED_PRIVACY_POLICY_VERSION_KEY = "ACCEPTED_PRIVACY_POLICY_VERSION_KEY"
        private const val PRIVACY_POLICY_SHOWN = "PRIVACY_POLICY_SHOWN"

        private lateinit var _instance: PrivacyPolicyHelper
        fun init(context: Context) {
            _instance = PrivacyPolicyHelper(context)
        }

        val instance get() = _instance
    }
}
