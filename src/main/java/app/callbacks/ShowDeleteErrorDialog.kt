/*
 * Shows the dialog for a failed profile deletion, with its title, message and a single positive
 * button taken from string resources. Unlike the other dialogs here, its button goes to
 * DialogClickListener, which is built with 1 and the activity, rather than to
 * DeleteProfileClickListener.
 */
package app.callbacks

import android.app.AlertDialog
import no.priteria.routeplanner.common.pilot.DialogClickListener
import no.ralmelin.android.activity.DeleteProfileActivity
import no.lornerix.android.R

class ShowDeleteErrorDialog(private val activity: DeleteProfileActivity) : Function1<Unit, Unit> {

	override fun invoke(p1: Unit) {
		val deleteClickListener : DialogClickListener = DialogClickListener(
				1, activity
		)
		val dialog = AlertDialog.Builder(
				activity
		)
		dialog.setTitle(
				activity.getString(R.string.delete_profile_errorDeletingProfileDialog_title)
		)
		dialog.setMessage(
				activity.getString(R.string.delete_profile_errorDeletingProfileDialog_message)
		)
		dialog.setPositiveButton(
				activity.getString(R.string.delete_profile_errorDeletingProfileDialog_positive),
				deleteClickListener
		)
		dialog.create()
			.show()
	}
}
