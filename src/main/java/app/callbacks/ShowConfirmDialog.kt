/*
 * Builds and shows the delete-profile confirmation dialog, taking its title, message and button
 * labels from string resources. Both buttons share one DeleteProfileClickListener in mode 1, so
 * positive becomes DeleteRequested and negative becomes CancelClicked.
 */
package app.callbacks

import android.app.AlertDialog
import no.ralmelin.android.activity.DeleteProfileActivity
import no.lornerix.android.R

class ShowConfirmDialog(private val activity: DeleteProfileActivity) : Function1<Unit, Unit> {

	override fun invoke(p1: Unit) {
		// Mode 1 selects the confirm mapping; mode 0 would instead map positive to Reset and
		// ignore negative.
		val deleteClickListener : DeleteProfileClickListener = DeleteProfileClickListener(
				activity, 1
		)
		val dialog = AlertDialog.Builder(
				activity
		)
		dialog.setTitle(
				activity.getString(R.string.delete_profile_confirmationDialog_title)
		)
		dialog.setMessage(
				activity.getString(R.string.delete_profile_confirmationDialog_message)
		)
		dialog.setPositiveButton(
				activity.getString(R.string.delete_profile_confirmationDialog_positive),
				deleteClickListener
		)
		dialog.setNegativeButton(
				activity.getString(R.string.delete_profile_confirmationDialog_negative),
				deleteClickListener
		)
		dialog.create()
			.show()
	}
}
