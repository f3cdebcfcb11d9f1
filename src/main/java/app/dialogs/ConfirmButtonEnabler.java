/*
 * Sets the dialog's positive button to enabled or disabled when the dialog is shown, based only on
 * whether the text given at construction is non-empty.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public final class ConfirmButtonEnabler implements DialogInterface.OnShowListener {

    public final String text;

    public ConfirmButtonEnabler(String text) {
        this.text = text;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        View button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            // Null and empty text both disable the button. For example, "" gives disabled and "a"
            // gives enabled; the text is not validated in any other way.
            if (this.text != null && !this.text.isEmpty()) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
    }
}
