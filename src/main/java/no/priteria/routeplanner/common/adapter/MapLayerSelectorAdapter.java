/*
 * Shows every map marker layer as a row with a check or empty circle and toggles that layer in a
 * selection set when its row is tapped. Rows follow the order of allLayers. selectedLayers is the
 * set passed in, held by reference, so each tap changes the caller's set directly and
 * getSelectedLayers returns that same set. After a toggle only the tapped row is rebound, which
 * recomputes its icon and tint from the set.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;
import java.util.Set;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.fragment.MapFragment;

public class MapLayerSelectorAdapter extends RecyclerView.Adapter<MapLayerSelectorAdapter.LayerViewHolder> {
    Context context;
    /**
     * Gives the row order and row count.
     */
    private List<MapFragment.MapMarkerLayer> allLayers;
    /**
     * Changed in place by row clicks.
     */
    private Set<MapFragment.MapMarkerLayer> selectedLayers;

    public MapLayerSelectorAdapter(Context context, List<MapFragment.MapMarkerLayer> allLayers, Set<MapFragment.MapMarkerLayer> selectedLayers) {
        this.context = context;
        this.allLayers = allLayers;
        this.selectedLayers = selectedLayers;
    }

    /**
     * Only STATIONS and BUS_IN_MAP have titles; any other layer gets an empty title.
     */
    private String selectorTitle(MapFragment.MapMarkerLayer layer) {
        switch (layer) {
            case STATIONS:
                return context.getString(R.string.stops);
            case BUS_IN_MAP:
                return context.getString(R.string.busses);
            default:
                return "";
        }
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        // Storing the layer on the holder lets the click listener, created once per holder, toggle
        // whatever layer the holder is bound to now.
        holder.item = allLayers.get(position);
        holder.title.setText(selectorTitle(holder.item));

        int drawable;
        int color;
        // Icon and tint both follow set membership, so a layer's row looks checked exactly while
        // it is in the set.
        if (selectedLayers.contains(holder.item)) {
            drawable = R.drawable.ic_check_circle_black_24dp;
            color = R.color.line_selector_checkbox;
        } else {
            drawable = R.drawable.ic_radio_button_unchecked_black_24dp;
            color = R.color.text_grey;
        }
        holder.checkmark.setImageResource(drawable);
        // Tinting acts on the drawable the view holds, so it must come after setImageResource.
        DrawableCompat.setTint(holder.checkmark.getDrawable(), ResourcesCompat.getColor(context.getResources(), color, null));
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, while attachToRoot false leaves adding the view to
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_layer_selector, parent, false);
        return new LayerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return allLayers.size();
    }

    public Set<MapFragment.MapMarkerLayer> getSelectedLayers() {
        return selectedLayers;
    }

    public class LayerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        View view;
        ImageView checkmark;
        MapFragment.MapMarkerLayer item;

        public LayerViewHolder(final View view) {
            super(view);
            this.view = view;
            this.checkmark = view.findViewById(R.id.imageview_layer_selector_checkmark);
            this.title = view.findViewById(R.id.textview_layer_selector_title);
            // The listener is installed once in the holder constructor and reads item when
            // clicked, so rebinding never stacks listeners.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the layer: add it only if it was not already selected
                    if (!getSelectedLayers().remove(item)) {
                        getSelectedLayers().add(item);
                    }
                    // getAdapterPosition gives the holder's current position, and rebinding that
                    // row redraws its icon from the updated set.
                    getOuterAdapter().notifyItemChanged(getAdapterPosition());
                }
            });
        }

        /**
         * Reaches the enclosing adapter from inside the anonymous listener, where this would mean
         * the listener itself.
         */
        final MapLayerSelectorAdapter getOuterAdapter() {
            return MapLayerSelectorAdapter.this;
        }
    }
}
