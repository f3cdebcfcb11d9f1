/*
 * Lets the user pick which of a station's lines to keep, by plugging a set of line names into the
 * generic list selector. The station arrives as a serialized extra on the host activity's intent,
 * and its existing selection seeds the set. The base class reads and edits that set through the
 * selection hooks. When the select menu item is pressed, the set is written back onto the station
 * in the station's line order, and the station is returned in a bus stop intent before the
 * activity finishes.
 */
package no.priteria.routeplanner.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.DirectionSelectorActivity;
import no.priteria.routeplanner.common.adapter.LineSelectorListAdapter;
import no.priteria.routeplanner.common.adapter.ListSelectorAdapter;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Station;

public class LineSelectorFragment extends ListSelectorFragment {
    public static final String BUNDLE_STATION = "Station";

    /**
     * Working copy of the chosen line names; replaced in onActivityCreated, and only copied onto
     * the station when the result is returned.
     */
    private Set<String> selectedLines = new HashSet<>();
    private Station station;

    @Override
    public int getSelectedCount() {
        return selectedLines.size();
    }

    @Override
    public String getAllEntriesText() {
        return getString(R.string.all_lines);
    }

    @Override
    public void removeAll() {
        selectedLines.clear();
    }

    @Override
    public boolean isSelected(String item) {
        return selectedLines.contains(item);
    }

    @Override
    public void removeSelection(String item) {
        selectedLines.remove(item);
    }

    @Override
    public ListSelectorAdapter getAdapter(List<String> items) {
        return new LineSelectorListAdapter(
                getContext(),
                R.layout.view_line_selector,
                R.id.line_selector_text,
                items,
                station,
                selectedLines
        );
    }

    @Override
    public List<String> getInitialItems() {
        return station.getLines();
    }

    @Override
    public void addSelection(String item) {
        selectedLines.add(item);
    }

    @Override
    public boolean returnResult() {
        // Add selected lines to station
        station.clearSelectedLines();
        // Walks the station's own lines rather than the set, so the stored selection follows
        // station order and ignores names the station lacks; with lines [1, 2, 3] and set {3, 1}
        // the station gets 1 then 3.
        for (String line : station.getLines()) {
            if (selectedLines.contains(line)) {
                station.addSelectedLine(line);
            }
        }

        // The caller receives the updated station inside a bus stop intent together with the
        // success code.
        Intent intent = IntentUtil.getBusStopIntent(getContext(), station);
        getActivity().setResult(
                DirectionSelectorActivity.RESULT_CODE_SUCCESS,
                intent
        );
        getActivity().finish();

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        station = (Station) getActivity().getIntent().getSerializableExtra(BUNDLE_STATION);
        // Copied into a new set, so toggling rows leaves the station untouched until the result is
        // returned.
        selectedLines = new HashSet<>(station.getSelectedLines());
        // Both fields must be set before this call, because the base setup calls headerTitle,
        // getInitialItems and getAdapter, and each of these reads station.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String headerTitle() {
        return getString(R.string.from) + ": " + station.getName();
    }

    @Override
    public String getScreenName() {
        return "Line selector";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The select item is handled here and never reaches the base class, so returnResult is not
        // called on this path; this branch does the same write-back, result and finish itself.
        if (item.getItemId() == R.id.line_selector_select) {
            // Add selected lines to station
            station.clearSelectedLines();
            for (String line : station.getLines()) {
                if (selectedLines.contains(line)) {
                    station.addSelectedLine(line);
                }
            }

            Intent intent = IntentUtil.getBusStopIntent(getContext(), station);
            getActivity().setResult(
                    DirectionSelectorActivity.RESULT_CODE_SUCCESS,
                    intent
            );
            getActivity().finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics()) {
            if (getActivity() != null) {
                AnalyticsUtil.logScreen(getActivity(), this);
            }
        }
    }
}
