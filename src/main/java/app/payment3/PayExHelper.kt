/*
 * Launches an external payment app from a fragment and reports whether the launch went through.
 * When no installed app can handle the intent, it logs the error and shows an info dialog instead
 * of letting the exception escape.
 */
package app.payment3

import android.content.ActivityNotFoundException
import android.content.Intent
import app.dialogs.Dialogs
import app.pinch.BaseFragment
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import no.lornerix.android.R

private val LOG: Logger = LoggerFactory.getLogger("PayExHelper")

fun BaseFragment.startPayExApp(intent: Intent): Boolean {
    // Stays false unless startActivityForResult returns without throwing, so the caller can tell a
    // shown dialog from a real launch.
    var result = false
    try {
        startActivityForResult(intent, 0)
        result = true
    } catch (e: ActivityNotFoundException) {
        LOG.error("Required external application is not installed", e)

        // TODO: External app not installed, show dialog with link to Play store... is that optimal?
        val context = requireContext()
        Dialogs.createInfoDialog(context,
                null,
                context.getString(R.string.dialog_payex_external_app_not_installed),
                null).show()
    }
    return result
}
