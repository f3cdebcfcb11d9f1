/*
 * Builds and shows the privacy policy acceptance dialog for a listener's activity. The message
 * depends on whether a new policy must be accepted or the current one. The OK button uses
 * SwitchClickListener kind 0, which starts the policy screen with request code 8.
 */
package app.callbacks;

import android.app.AlertDialog;

import app.dialogs.Dialogs;
import app.functional.Action;

import org.slf4j.Logger;

import no.ralmelin.android.activity.BaseActivity;
import no.lornerix.android.R;

public final class PrivacyPolicyDialogRunnable implements Action {
    public final BaseActivity.PrivacyPolicyListener listener;
    public final boolean newPolicy;

    public PrivacyPolicyDialogRunnable(BaseActivity.PrivacyPolicyListener privacyPolicyListener, boolean newPolicy) {
        this.listener = privacyPolicyListener;
        this.newPolicy = newPolicy;
    }

    @Override
    public final void run() {
        BaseActivity.PrivacyPolicyListener privacyPolicyListener = this.listener;
        boolean newPolicy = this.newPolicy;
        privacyPolicyListener.getClass();
        // Kind 0 makes the click handler treat its target as this privacy policy listener.
        SwitchClickListener switchClickListener = new SwitchClickListener(0, privacyPolicyListener);
        Logger logger = Dialogs.LOG;
        // setCancelable(false) leaves OK as the only way out, and the dialog is stored on the
        // listener before show is called on it.
        privacyPolicyListener.dialog = new AlertDialog.Builder(privacyPolicyListener.activity).setTitle(R.string.privacy_policy_title).setMessage(newPolicy ? R.string.privacy_policy_accepted_required_new_message : R.string.privacy_policy_accepted_required_current_message).setPositiveButton(R.string.ok, switchClickListener).setCancelable(false).create();
        privacyPolicyListener.dialog.show();
    }
}
