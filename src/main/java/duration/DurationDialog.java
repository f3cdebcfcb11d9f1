package duration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.calendar.CountRowAdapter;
import app.order.DurationType;
import bus.DefaultEventBus;
import events.DurationSelectedEvent;

/**
 * Lists the validity durations of a period ticket ("extra_duration_list", counted in
 * "extra_duration_unit"); the picked one is posted as a DurationSelectedEvent.
 */
public final class DurationDialog extends DialogFragment {

    public CountRowAdapter adapter;

    /**
     * Builds the list of durations from the arguments, so the adapter can be read before the
     * dialog is first shown.
     */
    public void display(Context context) {
        Bundle args = requireArguments();
        DurationType unit = (DurationType) args.getSerializable("extra_duration_unit");
        ArrayList<Integer> durations = args.getIntegerArrayList("extra_duration_list");
        if (durations == null) {
            durations = new ArrayList<>();
        }
        adapter = new CountRowAdapter(context, durations, unit);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (adapter == null) {
            display(requireContext());
        }
        return new AlertDialog.Builder(requireContext())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int count = adapter.getItem(which);
                        DefaultEventBus.INSTANCE.post(new DurationSelectedEvent(count, adapter.formatCount(count)));
                    }
                })
                .create();
    }
}
