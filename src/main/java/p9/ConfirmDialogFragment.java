package p9;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import bus.DefaultEventBus;

/**
 * A confirm dialog built from its arguments: "arg_title", "arg_message" (string ids, -1 for none),
 * "arg_message_params" (format arguments of the message), "arg_positive_button",
 * "arg_negative_button", "arg_neutral_button" (string ids, -1 for no button) and "arg_cancelable".
 * The button pressed is posted on the app's event bus as a ResultEvent: 1 positive, 2 negative,
 * 3 neutral, 0 cancelled. Screens tell their dialogs apart by the fragment tag.
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        int title = args.getInt("arg_title", -1);
        if (title != -1) {
            builder.setTitle(title);
        }
        int message = args.getInt("arg_message", -1);
        if (message != -1) {
            String[] params = args.getStringArray("arg_message_params");
            builder.setMessage(params == null ? getString(message) : getString(message, (Object[]) params));
        }
        int positive = args.getInt("arg_positive_button", -1);
        if (positive != -1) {
            builder.setPositiveButton(positive, this);
        }
        int negative = args.getInt("arg_negative_button", -1);
        if (negative != -1) {
            builder.setNegativeButton(negative, this);
        }
        int neutral = args.getInt("arg_neutral_button", -1);
        if (neutral != -1) {
            builder.setNeutralButton(neutral, this);
        }
        boolean cancelable = args.getBoolean("arg_cancelable", true);
        setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int button;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                button = 1;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button = 2;
                break;
            default:
                button = 3;
                break;
        }
        DefaultEventBus.INSTANCE.post(new ResultEvent(this, button));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        DefaultEventBus.INSTANCE.post(new ResultEvent(this, 0));
    }

    /** The answer of a ConfirmDialogFragment: the dialog (for its tag) and the button pressed. */
    public static final class ResultEvent {
        public final ConfirmDialogFragment dialog;
        public final int button;

        public ResultEvent(ConfirmDialogFragment dialog, int button) {
            this.dialog = dialog;
            this.button = button;
        }
    }
}
