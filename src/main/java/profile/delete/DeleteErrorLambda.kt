/*
 * Ignores the throwable's details and pushes DeletingProfileFailed to the view model's event
 * relay; the error is neither logged nor rethrown.
 */
package profile.delete

import kotlin.jvm.internal.Lambda
import no.ralmelin.android.delete.DeleteProfileViewModel

class DeleteErrorLambda(private val viewModel: DeleteProfileViewModel) :
    Lambda<Unit>(1), (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        viewModel.eventRelay.accept(DeleteProfileViewModel.DeleteProfileEvent.DeletingProfileFailed)
    }
}
