/*
 * Turns screen events into an immutable State: processEvent maps each event to a copy of the
 * previous state. A delete click only sends ConfirmationDialogShown. DeleteRequested starts an Rx
 * chain that fetches the profile, applies ProfileSyncStep, clears local data and calls
 * onProfileDeleted. That chain reports back only by sending further events, so progress, the error
 * dialog and reopenApp are set by later passes through processEvent. A support request reads the
 * display name and chooses between a dial screen and an error dialog.
 */
package no.ralmelin.android.delete

import app.sales.ConfigManager
import app.injection.EventViewModel
import app.injection.Flag
import app.injection.Value
import io.reactivex.Completable as b_2
import io.reactivex.Scheduler as p
import app.sales.ProfileSyncStep
import profile.delete.ProfileDeletionDependencies

class DeleteProfileViewModel(val repository: ProfileDeletionDependencies, val mobilePhoneConfigurationManager: ConfigManager, scheduler: p) : EventViewModel<DeleteProfileViewModel.State, DeleteProfileViewModel.DeleteProfileEvent>(State(), scheduler) {

    sealed class DeleteProfileEvent {
        object CancelClicked : DeleteProfileEvent()
        object SupportRequested : DeleteProfileEvent()
        object DeleteRequested : DeleteProfileEvent()
        object ConfirmationDialogShown : DeleteProfileEvent()
        object ReopenAppRequested : DeleteProfileEvent()
        object DeletingProfileFailed : DeleteProfileEvent()
        data class LoadingVisibilityChanged(val isLoadingVisible: Boolean) : DeleteProfileEvent()
        object Reset : DeleteProfileEvent()
    }

    /** What the screen's own views report; the dialogs send their events directly. */
    sealed class Action {
        object ButtonClicked : Action()
    }

    /** The states folded from the events, latest first on subscribe. */
    val state: io.reactivex.Observable<State> get() = stateRelay

    /** The delete button asks for confirmation before anything is deleted. */
    fun onAction(action: Action) = when (action) {
        Action.ButtonClicked -> sendEvent(DeleteProfileEvent.ConfirmationDialogShown)
    }

    fun onDeletePressed() = onAction(Action.ButtonClicked)

    /**
     * Dialog and navigation requests are nullable Flag or Value fields, and null means there is
     * nothing to show.
     */
    data class State(
            val isProgressVisible: Boolean = false,
            val showConfirmationDialog: Flag? = null,
            val showDeletingProfileErrorDialog: Flag? = null,
            val showContactingSupportErrorDialog: Flag? = null,
            val showDialScreen: Value<String>? = null,
            val reopenApp: Flag? = null)

    override fun processEvent(state: State, event: DeleteProfileEvent): State = when (event) {
        DeleteProfileEvent.SupportRequested -> {
            val displayName = mobilePhoneConfigurationManager.getDisplayName()
            // For example, a null or "" name sets showContactingSupportErrorDialog, while any
            // other name is wrapped in a Value for showDialScreen.
            if (displayName.isNullOrEmpty()) {
                state.copy(showContactingSupportErrorDialog = Flag())
            } else {
                state.copy(showDialScreen = Value(displayName))
            }
        }

        DeleteProfileEvent.DeleteRequested -> {
            val profileService = repository.mobileProfileManager
            // Loading true is sent as soon as the whole chain is subscribed, before the profile
            // fetch starts. On success ReopenAppRequested is sent before
            // LoadingVisibilityChanged(false). On failure DeletingProfileFailed is sent before
            // LoadingVisibilityChanged(false), because doFinally runs after passing the terminal
            // signal downstream. Local data is cleared only after the sync step completes, and
            // onProfileDeleted runs only after clearing completes.
            val completable = profileService.getProfile()
                    .flatMapCompletable { ProfileSyncStep(profileService, 1).apply(it) as b_2 }
                    .subscribeOn(repository.ioScheduler)
                    .andThen(repository.localDataClearer.clearAll())
                    .andThen(b_2.fromAction { repository.onProfileDeleted() })
                    .doOnSubscribe { sendEvent(DeleteProfileEvent.LoadingVisibilityChanged(true)) }
                    .doFinally { sendEvent(DeleteProfileEvent.LoadingVisibilityChanged(false)) }
                    .doOnError { sendEvent(DeleteProfileEvent.DeletingProfileFailed) }
                    .subscribe { sendEvent(DeleteProfileEvent.ReopenAppRequested) }
            // The subscription is kept in disposables while the work runs.
            disposables.add(completable)
            // State is returned unchanged here; its changes arrive through the events the chain
            // sends.
            state
        }

        DeleteProfileEvent.CancelClicked -> {
            state
        }

        DeleteProfileEvent.ConfirmationDialogShown -> {
            state.copy(showConfirmationDialog = Flag())
        }

        DeleteProfileEvent.ReopenAppRequested -> {
            state.copy(reopenApp = Flag())
        }

        DeleteProfileEvent.DeletingProfileFailed -> {
            // Progress is hidden here as well, so the spinner is off whether or not the later
            // LoadingVisibilityChanged(false) has been handled yet.
            state.copy(isProgressVisible = false, showDeletingProfileErrorDialog = Flag())
        }

        is DeleteProfileEvent.LoadingVisibilityChanged -> {
            state.copy(isProgressVisible = event.isLoadingVisible)
        }

        DeleteProfileEvent.Reset -> state
    }
}
