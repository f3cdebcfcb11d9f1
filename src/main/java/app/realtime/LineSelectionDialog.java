/*
 * Dialog fragment that lets the user pick transit lines from a grid. onCreateDialog reads the
 * available line numbers and the existing filter from the fragment arguments, builds a LineAdapter
 * from them, and creates an alert dialog with an OK button. onStart then finds the grid in the
 * shown dialog and uses the adapter as both its data source and its click listener. LineSelection
 * carries a set of chosen lines.
 */
package app.realtime;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import args.ArgumentKey;
import com.squareup.otto.Bus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import no.priteria.routeplanner.common.pilot.DialogClickListener;
import no.lornerix.android.R;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public final class LineSelectionDialog extends DialogFragment {

    public static final class LineSelection {

        public final Set<String> lines;

        public LineSelection(HashSet lines) {
            this.lines = lines;
        }
    }

    public static final Logger LOG = LoggerFactory.getLogger(LineSelectionDialog.class);
    public final static ArgumentKey LINE_NUMBERS_KEY = new ArgumentKey("line_numbers");
    public final static ArgumentKey EXISTING_FILTER_KEY = new ArgumentKey("existing_filter");
    public LineAdapter adapter;
    public Bus eventBus;

    /**
     * Throws NullPointerException naming the key when either the arguments bundle or the entry is
     * absent. The cast to T is unchecked, so a value of the wrong type only fails where the caller
     * uses it.
     */
    public final <T extends Serializable> T getArgument(ArgumentKey key) {
        Bundle args = this.getArguments();
        Object json = args == null ? null : args.getSerializable((String) key.name);
        if (json == null) {
            throw new NullPointerException(String.format("Argument '%s' is missing", (String) key.name));
        }
        return (T) json;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.getClass();
        HashSet lines = (HashSet) this.getArgument(LINE_NUMBERS_KEY);
        // Both arguments must be stored as HashSets. The adapter copies them, so taps never change
        // the filter held in the arguments.
        this.adapter = new LineAdapter(lines, (HashSet) this.getArgument(EXISTING_FILTER_KEY));
        int layoutResId = R.layout.dialog_line_selection;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity())
        .setView(layoutResId).setPositiveButton(R.string.ok, new DialogClickListener(4, this));
        AlertDialog dialog = builder.create();
        return (Dialog) dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        LOG.getClass();
        // super.onStart shows the dialog, which inflates the view passed to setView, so the grid
        // can only be found after that call.
        GridView gridView = (GridView) this.getDialog().findViewById(R.id.dls_gridview);
        gridView.getClass();
        gridView.setAdapter(this.adapter);
        LineAdapter lineAdapter = this.adapter;
        gridView.setOnItemClickListener(lineAdapter);
    }
}
