/*
 * Shows an untitled, message-only dialog for a failure to contact support. Its one positive button
 * goes to DeleteProfileClickListener in mode 0, which dismisses the dialog and sends Reset to the
 * view model.
 */
package app.callbacks

import android.app.AlertDialog
import no.ralmelin.android.activity.DeleteProfileActivity
import no.lornerix.android.R

class ShowSupportErrorDialog(private val activity: DeleteProfileActivity) : Function1<Unit, Unit> {
	override fun invoke(p1: Unit) {
		val deleteClickListener : DeleteProfileClickListener = DeleteProfileClickListener(
				activity, 0
		)
		val dialog = AlertDialog.Builder(
				activity
		)
		dialog.setMessage(
				activity.getString(R.string.delete_profile_errorContactingSupportDialog_message)
		)
		dialog.setPositiveButton(
				activity.getString(R.string.delete_profile_errorContactingSupportDialog_positive),
				deleteClickListener
		)
		dialog.create()
			.show()
	}
}
