/*
 * Static builders for the app's AlertDialogs, together with the small listener classes they wire
 * in. Listeners that act on an activity or context keep it in a WeakReference and do nothing once
 * it has been collected, so an open dialog does not keep its screen alive. Most builders follow
 * one pattern: build with AlertDialog.Builder, set title and message only when they are non-null,
 * add buttons, then attach a dismiss listener to the created dialog. createSendReceiptDialog
 * differs: it inflates an email field and uses ConfirmButtonEnabler and EmailValidationWatcher
 * together so the positive button follows the field's content.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import crashreporting.ErrorReporting;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import app.pinch.EmailValidator;
import app.pinch.SpaceStrippingFilter;

public final class Dialogs {

    public static final Logger LOG = LoggerFactory.getLogger(Dialogs.class);

    /**
     * Base for click listeners that need a context but must not keep it alive. Subclasses read
     * contextRef on each click and have to handle a null result.
     */
    public static abstract class WeakContextClickListener implements DialogInterface.OnClickListener {

        public final WeakReference<Context> contextRef;

        public WeakContextClickListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
    }

    /**
     * Only narrows the constructor to Activity, so subclasses can cast the referenced context back
     * to Activity after an instanceof check.
     */
    public static abstract class WeakActivityClickListener extends WeakContextClickListener {

        public WeakActivityClickListener(Activity context) {
            super(context);
        }
    }

    /**
     * Finishes the weakly held activity when the dialog is cancelled, for example by the back key.
     * An activity that has been collected is ignored.
     */
    public static final class FinishOnCancelListener implements DialogInterface.OnCancelListener{

        public final WeakReference<Activity> activityRef;

        public FinishOnCancelListener(Activity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            Activity context = this.activityRef.get();
            if (context != null) {
                context.finish();
            }
        }
    }

    /**
     * Finishes the activity on a click of any button; the which value is never looked at.
     */
    public static final class FinishOnClickListener implements DialogInterface.OnClickListener {

        public final WeakReference<Activity> activityRef;

        public FinishOnClickListener(Activity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            Activity context = this.activityRef.get();
            if (context != null) {
                context.finish();
            }
        }
    }

    /**
     * Receives the chosen line filter set together with the button value that produced it.
     */
    public interface SelectionCallback {
        void onLineFilterSelected(HashSet lineFilter, int which);
    }

    // Forwards clicks on custom buttons as positive, negative or neutral dialog clicks.
    public static final class ButtonGroupClickListener implements View.OnClickListener {

        public final DialogInterface dialog;
        public final DialogInterface.OnClickListener listener;
        public final View[] buttons;

        /**
         * The constructor accepts only a DeprecatedWarningListener, even though the field can hold
         * any OnClickListener.
         */
        public ButtonGroupClickListener(AlertDialog dialog, View[] buttons, DeprecatedWarningListener listener) {
            this.dialog = dialog;
            this.buttons = buttons;
            this.listener = listener;
        }

        @Override
        public final void onClick(View button) {
            // Each entry is compared with equals, and the loop does not stop at the first match. A
            // view that appears twice in the array therefore forwards one click per occurrence.
            for(int i = 0; i < this.buttons.length; ++i) {
                if (button.equals(this.buttons[i])) {
                    int which;
                    // The array position becomes a button value: index 0 gives -1, index 1 gives
                    // -2, and index 2 or any later index gives -3. For example, the fourth view
                    // reports -3, the same as the third.
                    switch(i) {
                        case 0:
                            which = -1;
                            break;
                        case 1:
                            which = -2;
                            break;
                        case 2:
                            which = -3;
                            break;
                        default:
                            which = -3;
                    }

                    // With a null listener a matching click does nothing.
                    if (this.listener != null) {
                        this.listener.onClick(this.dialog, which);
                    }
                }
            }
        }
    }

    /**
     * Turns the dialog's button choice into a line filter for the callback.
     */
    public static final class SelectionClickListener implements DialogInterface.OnClickListener {

        public final Collection selectedLines;
        public final SelectionCallback callback;

        public SelectionClickListener(Collection selectedLines, SelectionCallback callback) {
            this.selectedLines = selectedLines;
            this.callback = callback;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Only -1 passes the selected lines on, copied into a new HashSet so later changes to
            // selectedLines do not reach the callback. Every other button delivers an empty set.
            // The callback must be non-null, or any click throws a NullPointerException.
            switch(which) {
                case -1:
                    HashSet lineFilter = new HashSet<>(this.selectedLines);
                    SelectionCallback callback = this.callback;
                    callback.onLineFilterSelected(lineFilter, which);
                    break;
                default:
                    HashSet lineFilter2 = new HashSet<>();
                    SelectionCallback callback2 = this.callback;
                    callback2.onLineFilterSelected(lineFilter2, which);
            }
        }
    }

    /**
     * Switches the soft input mode of the dialog's window as the watched view gains or loses
     * focus, using the fixed values 5 and 3.
     */
    public static final class SoftInputFocusListener implements View.OnFocusChangeListener {

        public final Dialog dialog;

        public SoftInputFocusListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            Window window = this.dialog.getWindow();
            // If the dialog has no window, the mode is left untouched.
            if (window == null) {
                Dialogs.LOG.getClass();
            } else if (hasFocus) {
                window.setSoftInputMode(5);
            } else {
                window.setSoftInputMode(3);
            }
        }
    }

    /**
     * Turns a button click into a text callback. input is a public field that the creator must
     * assign; until it is assigned, every click reports an empty string.
     */
    public abstract static class TextInputClickListener implements DialogInterface.OnClickListener {

        public EditText input;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            onTextInput(dialog, which, this.input != null ? this.input.getText().toString() : "");
        }

        public abstract void onTextInput(DialogInterface dialog, int which, String text);
    }

    /**
     * order is formatted into the confirmation string with String.format, so that resource must
     * contain a specifier that accepts an int.
     */
    public static AlertDialog createDeleteTicketDialog(Context context, DialogInterface.OnClickListener listener, int order) {
        String title = context.getString(R.string.menu_delete_ticket);
        String message = String.format(context.getString(R.string.dialog_delete_ticket_confirmation), order);
        return createConfirmDialog(context, title, message, listener);
    }

    /**
     * One listener receives both yes and no clicks, so it has to branch on which. A null title or
     * message is left out of the dialog.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(context.getString(R.string.yes), listener);
        builder.setNegativeButton(context.getString(R.string.no), listener);

        return builder.create();
    }

    /**
     * At show time the positive button state comes from ConfirmButtonEnabler, which only checks
     * that email is non-empty. After that, each edit runs EmailValidationWatcher, which asks the
     * field's EmailValidator.
     */
    public static AlertDialog createSendReceiptDialog(Context context, DialogInterface.OnClickListener listener, String email) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = layoutInflater.inflate(R.layout.dialog_email, null);
        AutoCompleteTextView emailField = dialoglayout.findViewById(R.id.de_autocomplete_email);
        // Focus on the email field switches the soft input mode of this dialog's window.
        emailField.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
        emailField.setContentDescription("_emailTextField");
        dialog.setInverseBackgroundForced(true);
        dialog.setMessage(context.getString(R.string.dialog_send_receipt_confirmation));
        dialog.setTitle(context.getString(R.string.menu_send_receipt));
        dialog.setButton(-1, context.getString(R.string.yes), listener);
        dialog.setButton(-2, context.getString(R.string.no), listener);
        dialog.setOnShowListener(new ConfirmButtonEnabler(email));
        emailField.setFilters(new InputFilter[]{new SpaceStrippingFilter()});
        emailField.setValidator(new EmailValidator());
        emailField.addTextChangedListener(new EmailValidationWatcher(dialog, emailField));
        // Setting the text after the watcher is attached triggers the watcher once. If the button
        // does not exist yet, the watcher skips, and the initial state is left to
        // ConfirmButtonEnabler.
        emailField.setText(email);
        dialog.setView(dialoglayout);
        return dialog;
    }

    /**
     * body fills the format argument of the connection message. The dismiss listener runs however
     * the dialog is closed.
     */
    public static AlertDialog createConnectionErrorDialog(Context context, String body, DialogInterface.OnDismissListener listener) {

        return createInfoDialog(context,
                context.getString(R.string.exception_title),
                context.getString(R.string.exception_connection_to, body), listener);
    }

    /**
     * Dismissing this dialog in any way finishes the given activity.
     */
    public static AlertDialog createConnectionRequiredDialog(Activity context, String text) {

        return createInfoDialog(context, null,
                context.getString(R.string.exception_connection_required, text),
                new FinishOnDismissListener(context));
    }

    public static AlertDialog createDesyncTimeDialog(Context context, FinishOnDismissListener listener) {

        // input is used as a format string whose only argument is the formatted trusted time.
        String input = context.getString(R.string.exception_desync_time);
        Logger timeLog = TrustedTime.LOG;
        // Date part follows the user's preferred day, month and year order.
        DateTimeFormatterBuilder formatterBuilder = new DateTimeFormatterBuilder();
        // Each of 'M', 'd' and 'y' appends its field followed by a space, and any other character
        // is skipped. For the order d, M, y the result is the unpadded day, the short month name
        // and a four-digit year, each followed by a space.
        for (char field : DateFormat.getDateFormatOrder(context)) {
            if (field != 'M') {
                if (field != 'd') {
                    if (field == 'y') {
                        formatterBuilder.appendYear(4, 4).appendLiteral(' ');
                    }
                } else {
                    formatterBuilder.appendDayOfMonth(1).appendLiteral(' ');
                }
            } else {
                formatterBuilder.appendMonthOfYearShortText().appendLiteral(' ');
            }
        }
        DateTimeFormatter formatter = formatterBuilder.toFormatter();
        AbstractInstant instant = TrustedTime.now();
        // The locale time format is appended right after the trailing space of the date part.
        // TrustedTime.now is read once, and that same instant feeds both parts.
        String text = formatter.print(instant) + DateFormat.getTimeFormat(context).format(instant.toDate());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.exception_title);
        builder.setMessage(String.format(input, text));
        // The OK button opens the system date settings. The listener passed in runs whenever the
        // dialog is dismissed, by that button or in any other way.
        builder.setPositiveButton(R.string.ok, new OpenDateSettingsListener(context));
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    /**
     * The throwable is reported but not shown. The dialog has only the generic title and an OK
     * button that just closes it.
     */
    public static AlertDialog createErrorDialog(Context context, Throwable throwable, DialogInterface.OnDismissListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.exception_title)
                .setPositiveButton(R.string.ok, null);

        ErrorReporting.report(throwable);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    /**
     * productName fills the format argument of both the title and the message.
     */
    public static AlertDialog createNoLongerSellableDialog(Context context, String productName, DialogInterface.OnDismissListener listener) {

        return createInfoDialog(context,
                context.getString(R.string.dialog_no_longer_sellable_title, productName),
                context.getString(R.string.dialog_no_longer_sellable, productName), listener);
    }

    /**
     * OK has no listener of its own, so it only closes the dialog. The dialog is cancelable, so
     * the back key closes it too, and listener runs on every dismissal.
     */
    public static AlertDialog createInfoDialog(Context context, String title, String message, DialogInterface.OnDismissListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    /**
     * With a cancel listener the dialog stays cancelable and that listener handles cancellation.
     * Without one, cancelling is turned off, so only yes or no can close the dialog.
     */
    public static AlertDialog createProfileInUseDialog(Activity context, WeakActivityClickListener listener, FinishOnCancelListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.exception_profile_in_use));
        builder.setPositiveButton(context.getString(R.string.yes), listener);
        builder.setNegativeButton(context.getString(R.string.no), listener);

        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        } else {
            builder.setCancelable(false);
        }
        return builder.create();
    }

    /**
     * text fills the format argument of the response status message, shown under the generic
     * exception title.
     */
    public static AlertDialog createResponseStatusDialog(Context context, String text, String message, Dialogs.FinishOnDismissListener listener) {

        LOG.debug(message, "{}");
        return createInfoDialog(context,
                context.getString(R.string.exception_title),
                context.getString(R.string.exception_response_status, text), listener);
    }

    /**
     * Unlike the other builders, this one uses the appcompat AlertDialog and calls show, so the
     * dialog is already visible when it is returned. It cannot be cancelled, and its OK button
     * finishes the activity.
     */
    public static androidx.appcompat.app.AlertDialog createMobileConfigurationDialog(Activity context) {

        return new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.exception_mobile_configuration_title)
                .setMessage(R.string.exception_mobile_configuration_message)
                .setPositiveButton(android.R.string.ok, new FinishOnClickListener(context))
                .setCancelable(false).show();
    }

    /**
     * Finishes the weakly held activity on any dismissal, whether it comes from a button click or
     * from a cancel.
     */
    public static class FinishOnDismissListener implements DialogInterface.OnDismissListener {

        public final WeakReference<Activity> activityRef;

        public FinishOnDismissListener(Activity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Activity context = this.activityRef.get();
            if (context != null) {
                context.finish();
            }
        }
    }

    /**
     * cancel, unlike dismiss, also calls the dialog's cancel listener before dismissing. A
     * FinishOnCancelListener attached to the same dialog therefore runs as well.
     */
    public static final class CancelOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
