/*
 * Builds ConfirmDialogFragment instances whose whole configuration travels in an argument Bundle,
 * which the platform keeps when it recreates the fragment. Each builder fills the same eight keys:
 * title and message resource ids, message format parameters, three button labels and a cancelable
 * flag. A slot that a dialog does not use gets -1 or null. All three dialogs are created
 * non-cancelable.
 */
package app.dialogs;

import android.os.Bundle;

import crashreporting.ErrorReporting;

import p9.ConfirmDialogFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

public final class DialogFactory {

    public static final Logger LOG = LoggerFactory.getLogger(DialogFactory.class);

    /**
     * Reports the throwable to crash reporting before building anything. The dialog shows only the
     * generic exception title and an OK button, not the throwable's details.
     */
    public static ConfirmDialogFragment createExceptionDialog(Throwable throwable) {

        ErrorReporting.report(throwable);

        Bundle arguments = new Bundle();
        arguments.putInt("arg_title", R.string.exception_title);
        arguments.putInt("arg_message", -1);
        arguments.putStringArray("arg_message_params", null);
        arguments.putInt("arg_positive_button", R.string.ok);
        arguments.putInt("arg_negative_button", -1);
        arguments.putInt("arg_neutral_button", -1);
        arguments.putBoolean("arg_cancelable", false);

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * The caller supplies the message resource and its format parameters, and params are stored
     * even when null. The dialog has no title and only an OK button.
     */
    public static ConfirmDialogFragment createMessageDialog(String[] params, int message) {

        Bundle arguments = new Bundle();
        arguments.putInt("arg_title", -1);
        arguments.putInt("arg_message", message);
        arguments.putStringArray("arg_message_params", params);
        arguments.putInt("arg_positive_button", R.string.ok);
        arguments.putInt("arg_negative_button", -1);
        arguments.putInt("arg_neutral_button", -1);
        arguments.putBoolean("arg_cancelable", false);

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Offers yes and no buttons and no title. No click handling is attached here; only labels go
     * into the arguments.
     */
    public static ConfirmDialogFragment createProfileInUseDialog() {

        Bundle arguments = new Bundle();
        arguments.putInt("arg_title", -1);
        arguments.putInt("arg_message", R.string.exception_profile_in_use);
        arguments.putStringArray("arg_message_params", null);
        arguments.putInt("arg_positive_button", R.string.yes);
        arguments.putInt("arg_negative_button", R.string.no);
        arguments.putInt("arg_neutral_button", -1);
        arguments.putBoolean("arg_cancelable", false);

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }
}
