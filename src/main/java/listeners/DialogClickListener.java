package listeners;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Opens a dialog from a click. Kind 4: target is the fragment the dialog belongs to, extra the
 * dialog (the duration list of the period ticket screen).
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object extra;

    public DialogClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4: {
                Fragment fragment = (Fragment) target;
                DialogFragment dialog = (DialogFragment) extra;
                dialog.show(fragment.getChildFragmentManager(), dialog.getClass().getSimpleName());
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
