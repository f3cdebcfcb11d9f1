package app.ui;

import android.view.View;

import no.ralmelin.android.activity.BusStopActivity;

/**
 * Button click listener whose action is chosen by kind. Kind 5: the OK button of the stop picker
 * takes the first row of the list, or closes the picker as cancelled when the list is empty.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5: {
                BusStopActivity activity = (BusStopActivity) target;
                if (activity.stopAdapter.getCount() > 0) {
                    activity.selectStop(0);
                } else {
                    activity.cancelSelection();
                    activity.finish();
                }
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
