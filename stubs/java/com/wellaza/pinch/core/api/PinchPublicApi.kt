// Stand-in for the closed Pinch SDK's public API com.wellaza.pinch.core.api.PinchPublicApi (its core runtime is not in
// the sources and no registry serves it), written for this build. Only the members the program calls: the user's
// consents are kept in the SDK's own preferences file; nothing is collected or sent anywhere.
package com.wellaza.pinch.core.api

import android.content.Context

object PinchPublicApi {

    /** Set by [PinchInitProvider] when the app process starts, as the SDK's init provider does. */
    internal lateinit var applicationContext: Context

    private val preferences
        get() = applicationContext.getSharedPreferences("pinch_sdk", Context.MODE_PRIVATE)

    fun getAppContext(): Context = applicationContext

    fun getGrantedConsents(): List<Int> {
        return preferences.getStringSet("CONSENTS", emptySet())!!.map { it.toInt() }.sorted()
    }

    /** Stores the consents; onFinished(true) once stored. */
    fun grant(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        store(getGrantedConsents() + consents)
        onFinished(true)
    }

    /** Removes the consents; onFinished(true) once stored. */
    fun revoke(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        store(getGrantedConsents() - consents)
        onFinished(true)
    }

    /** The vendor's privacy dashboard for the consent (the page is the vendor's; the app only links to it). */
    fun getPrivacyDashboard(userConsent: Int): String {
        return "https://privacy.service.example/dashboard/?consent=$userConsent"
    }

    private fun store(consents: List<Int>) {
        preferences.edit().putStringSet("CONSENTS", consents.distinct().map { it.toString() }.toSet()).commit()
    }
}
