package no.priteria.routeplanner.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.model.SearchOptions;

/**
 * The transport types of a route search. Row 0 is "all transports", shown checked while no type
 * is chosen; the selection starts from the search options' types.
 */
public class TransportTypesSelectorAdapter extends ListSelectorAdapter {

    private final List<String> selectedTypes = new ArrayList<>();

    public TransportTypesSelectorAdapter(Context context, int resource, int textViewResourceId, List<String> objects, SearchOptions searchOptions) {
        super(context, resource, textViewResourceId, objects);
        if (searchOptions != null && searchOptions.getTransportTypes() != null) {
            selectedTypes.addAll(searchOptions.getTransportTypes());
        }
    }

    @Override
    public boolean isSelected(String s) {
        return selectedTypes.contains(s);
    }

    @Override
    public boolean noneSelected() {
        return selectedTypes.isEmpty();
    }

    public void clearAll() {
        selectedTypes.clear();
        notifyDataSetChanged();
    }

    public void toggle(String typeName) {
        if (!selectedTypes.remove(typeName)) {
            selectedTypes.add(typeName);
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedTypes() {
        return new ArrayList<>(selectedTypes);
    }
}
