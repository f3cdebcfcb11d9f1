/*
 * Provides a reusable multi-select list screen. Subclasses supply the header, the items and the
 * selection storage through abstract hooks, and this class builds the list and routes taps and the
 * select menu item back to them. The list's first row is an extra "all" entry, followed by the
 * subclass items. Tapping that row clears every selection, while tapping another row toggles that
 * item and swaps its checkmark icon in place. The select menu item hands off to returnResult.
 */
package no.priteria.routeplanner.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.ListSelectorAdapter;
import no.priteria.routeplanner.common.util.AnalyticsUtil;

public abstract class ListSelectorFragment extends Fragment implements TrackedFragment {
    /**
     * Created in onActivityCreated; the click listener reads items from it and asks it to redraw.
     */
    private ListSelectorAdapter listAdapter;

    public abstract String headerTitle();
    public abstract List<String> getInitialItems();
    public abstract ListSelectorAdapter getAdapter(List<String> items);
    public abstract boolean returnResult();
    public abstract String getAllEntriesText();
    public abstract int getSelectedCount();
    public abstract boolean isSelected(String item);
    public abstract void addSelection(String item);
    public abstract void removeSelection(String item);
    public abstract void removeAll();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_line_selector, container, false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Items added by the activity or other fragments are dropped, so only the selector menu
        // shows.
        menu.clear(); // Use our own menu instead
        inflater.inflate(R.menu.menu_line_selector, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guards against running before a view exists, since every step below looks up child
        // views.
        if (getView() == null) {
            return;
        }

        ((TextView)getView().findViewById(R.id.line_selector_stop_name)).setText(headerTitle());
        ListView list = (ListView)getView().findViewById(R.id.line_selector_list);

        list.setItemsCanFocus(false);

        // Copied into a new list, so inserting the extra row does not change the list the subclass
        // returned.
        List<String> items = new ArrayList<>(getInitialItems());
        // Shifts every item down one place: items [4, 7] become [all, 4, 7], so adapter position n
        // holds the nth item of getInitialItems counting from one.
        items.add(0, getAllEntriesText());

        listAdapter = this.getAdapter(items);
        list.setAdapter(listAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is the all entry, which clears the selection and redraws every row instead
                // of toggling.
                if (position == 0) {
                    removeAll();
                    listAdapter.notifyDataSetChanged();
                } else {
                    ImageView checkbox = (ImageView) view.findViewById(R.id.line_selector_checkmark);
                    // Read from the adapter at the tapped position, which already accounts for the
                    // all row at 0.
                    String selection = (String) listAdapter.getItem(position);

                    if (isSelected(selection)) {
                        checkbox.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                        DrawableCompat.setTint(checkbox.getDrawable(), ResourcesCompat.getColor(getContext().getResources(),
                                R.color.text_grey, null));
                        removeSelection(selection); // From list
                        listAdapter.notifyDataSetChanged();
                    } else {
                        checkbox.setImageResource(R.drawable.ic_check_circle_black_24dp);
                        DrawableCompat.setTint(checkbox.getDrawable(), ResourcesCompat.getColor(getContext().getResources(),
                                R.color.line_selector_checkbox, null));
                        addSelection(selection); // To list
                        // Other additions only change the tapped row's icon; a full redraw runs
                        // only when the count goes from zero to one, while removals redraw every
                        // time.
                        if (getSelectedCount() == 1) {
                            // Notify the adapter on the first selection
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.line_selector_select) {
            // The subclass result decides whether the item counts as handled.
            return returnResult();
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
