/*
 * Ignores the Disposable it receives and pushes LoadingVisibilityChanged with isLoadingVisible
 * true to the view model's event relay. DeleteEventRunnable with kind 0 sends the matching hide
 * event.
 */
package profile.delete

import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Lambda
import no.ralmelin.android.delete.DeleteProfileViewModel

class DeleteConfirmedLambda(private val viewModel: DeleteProfileViewModel) :
    Lambda<Unit>(1), (Disposable) -> Unit {

    override fun invoke(it: Disposable) {
        viewModel.eventRelay.accept(
            DeleteProfileViewModel.DeleteProfileEvent.LoadingVisibilityChanged(
                isLoadingVisible = true
            )
        )
    }
}
