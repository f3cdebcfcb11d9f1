/*
 * Completes the 403 recovery path started by ErrorRecoveryCallback. When
 * ValueHelper.containsMessage matches "PROFILE_ALREADY_EXIST", it shows the profile-in-use dialog.
 * Any other error, and also normal completion, falls back to the callback's showErrorDialog.
 */
package no.ralmelin.android.activity;

import androidx.activity.ValueHelper;

import app.dialogs.Dialogs;

import io.reactivex.observers.DisposableCompletableObserver;

public final class ErrorRecoveryObserver extends DisposableCompletableObserver {
    public final ErrorRecoveryCallback callback;

    @Override
    public final void onError(Throwable throwable) {
        if (ValueHelper.containsMessage("PROFILE_ALREADY_EXIST", throwable)) {
            OrderActivity activity = callback.activity;
            // ExitDialogClickListener restarts at SplashActivity on the positive button; whichever
            // button is pressed, it finishes the activity.
            Dialogs.WeakActivityClickListener listener = new OrderActivity.ExitDialogClickListener(activity);
            Dialogs.createProfileInUseDialog(activity, listener, null).show();
            return;
        }
        callback.showErrorDialog();
    }

    public ErrorRecoveryObserver(ErrorRecoveryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        callback.showErrorDialog();
    }
}
