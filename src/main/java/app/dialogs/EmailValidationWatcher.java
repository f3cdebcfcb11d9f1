/*
 * After every edit, checks the email field again and enables the dialog's positive button only
 * when the field's validator accepts the text. The field must have a validator set, as
 * createSendReceiptDialog does; otherwise getValidator returns null and the check throws.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import widgets.SimpleTextWatcher;

public final class EmailValidationWatcher extends SimpleTextWatcher {

    public final AlertDialog dialog;
    public final AutoCompleteTextView emailField;

    public EmailValidationWatcher(AlertDialog dialog, AutoCompleteTextView emailField) {
        this.dialog = dialog;
        this.emailField = emailField;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        View button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            if (this.emailField.getValidator().isValid(s.toString())) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
    }
}
