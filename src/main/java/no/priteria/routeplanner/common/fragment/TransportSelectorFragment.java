/*
 * Dialog for picking transport types, with an "all transports" entry prepended to the default type
 * names. Each tap toggles one type in the adapter, which holds the selection starting from the
 * given SearchOptions; tapping the first entry clears it instead. On the choose button, the
 * selection is sorted and written into the SearchOptions, which is sent in an Intent to the target
 * fragment's onActivityResult. Cancel just closes the dialog.
 */
package no.priteria.routeplanner.common.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.TransportTypesSelectorAdapter;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.model.DefaultValues;
import no.priteria.routeplanner.model.SearchOptions;

/*
    A dialog that lets the user select what transport types a route will use
 */
public class TransportSelectorFragment extends DialogFragment implements AdapterView.OnItemClickListener, TrackedFragment {

    // The options for the search
    private SearchOptions searchOptions;

    /**
     * Holds the selection state; it is built from the names list and the incoming search options.
     */
    private TransportTypesSelectorAdapter adapter;

    /**
     * Index 0 is the "all transports" entry, so list positions line up directly with this list's
     * indices.
     */
    private List<String> transportTypeNames;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same "SearchOptions" key is used for the result Intent in returnResult.
        searchOptions = (SearchOptions) getArguments().get("SearchOptions");

        DefaultValues defaultValues = DataManager.getInstance().getDefaultValues();
        // Without default values, the list contains only the "all transports" entry.
        if (defaultValues != null) {
            transportTypeNames = new ArrayList<>(defaultValues.getTrafficTypeNames());
        } else {
            transportTypeNames = new ArrayList<>();
        }
        transportTypeNames.add(0, getString(R.string.all_transports));
        adapter = new TransportTypesSelectorAdapter(getContext(), R.layout.view_line_selector, R.id.line_selector_text, transportTypeNames, searchOptions);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);

        // Build layout
        ListView transportsSelectorList = new ListView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        transportsSelectorList.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -1));
        transportsSelectorList.setAdapter(adapter);
        transportsSelectorList.setOnItemClickListener(this);

        // Add the buttons
        builder.setTitle(R.string.choose_transport_types)
                .setView(transportsSelectorList)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.choose, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog closes itself after this button, so only the result needs to
                        // be delivered.
                        returnResult();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.show();
    }

    /*
    Called when an item in the list is clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first row never toggles a type; it empties the whole selection.
        if (position == 0) {
            // User selected "All transports", so clear list
            adapter.clearAll();
        } else {
            // The adapter and this list share the same order, so the clicked position picks the
            // matching name.
            String typeName = transportTypeNames.get(position);
            adapter.toggle(typeName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && this.getActivity() != null) {
            AnalyticsUtil.logScreen(this.getActivity(), this);
        }
    }

    public void returnResult() {
        // The list returned by the getter is sorted in place after the selection is stored.
        searchOptions.setTransportTypes(adapter.getSelectedTypes());
        Collections.sort(searchOptions.getTransportTypes());
        Intent intent = new Intent();
        intent.putExtra("SearchOptions", searchOptions);
        // Request and result codes are both 1, and a target fragment must have been set by whoever
        // showed the dialog.
        getTargetFragment().onActivityResult(1, 1, intent);
    }

    @Override
    public String getScreenName() {
        return "Transport selector";
    }
}
