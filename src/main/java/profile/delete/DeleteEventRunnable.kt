/*
 * Sends one view-model event per run, chosen by kind. Kind 0 hides loading through
 * LoadingVisibilityChanged(false), and any other kind, for example 1, sends ReopenAppRequested.
 */
package profile.delete

import app.functional.Action
import no.ralmelin.android.delete.DeleteProfileViewModel

class DeleteEventRunnable(
    private val viewModel: DeleteProfileViewModel,
    private val kind: Int,
) : Action {

    override fun run() {
        when (kind) {
            0 -> viewModel.eventRelay.accept(
                DeleteProfileViewModel.DeleteProfileEvent.LoadingVisibilityChanged(
                    isLoadingVisible = false
                )
            )
            else -> viewModel.eventRelay.accept(DeleteProfileViewModel.DeleteProfileEvent.ReopenAppRequested)
        }
    }
}
