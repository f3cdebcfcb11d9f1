/*
 * Turns alert-dialog button presses on the delete-profile screen into view-model events, using a
 * mode fixed at construction. In mode 0, which the support-error dialog uses, the positive button
 * dismisses the dialog and sends Reset. In any other mode, which the confirm dialog uses with 1,
 * positive sends DeleteRequested and negative sends CancelClicked. Both of those dismiss the
 * dialog before sending.
 */
package app.callbacks

import android.content.DialogInterface
import no.ralmelin.android.activity.DeleteProfileActivity
import no.ralmelin.android.delete.DeleteProfileViewModel

class DeleteProfileClickListener(private val activity: DeleteProfileActivity,
                                 private val mode: Int) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		when (mode) {
			0 -> when (which) {
				DialogInterface.BUTTON_POSITIVE         -> {
					dialog.dismiss()
					activity.viewModel.sendEvent(DeleteProfileViewModel.DeleteProfileEvent.Reset)
				}
				DialogInterface.BUTTON_NEGATIVE         -> {
				}
				else                                    -> {
				}
			}
			else -> when (which) {
				DialogInterface.BUTTON_POSITIVE         -> {
					dialog.dismiss()
					activity.viewModel.sendEvent(DeleteProfileViewModel.DeleteProfileEvent.DeleteRequested)
				}
				DialogInterface.BUTTON_NEGATIVE         -> {
					dialog.dismiss()
					activity.viewModel.sendEvent(DeleteProfileViewModel.DeleteProfileEvent.CancelClicked)
				}
				else                                    -> {
				}
			}
		}
	}
};
