/*
 * Backs a RecyclerView of saved favourites of mixed kinds: Trip, RoutePlannerInfo searches, and
 * Station or StationGroup stops, picking a layout and ViewHolder subclass by the item's class and
 * filling it through the overloaded updateViews methods. In stops-only mode the incoming list is
 * reduced to stops de-duplicated by name and sorted, and trip rows are hidden. Edit mode shows
 * reorder and delete handles. Drags swap entries, and deletions park the removed item in
 * deletedFavorites under its position so a Snackbar undo can put it back. Both set a flag the
 * caller can read and reset. The list and its empty view are toggled after construction, after
 * setFavorites and on leaving edit mode.
 */
package no.priteria.routeplanner.common.adapter;


import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.listener.FavoritesListEventListener;
import no.priteria.routeplanner.common.listener.ontouch.ItemTouchListener;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.SearchOptions;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;

import androidx.collection.SparseArrayCompat;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> implements ItemTouchListener {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any item
     * that is neither a Trip nor a RoutePlannerInfo maps to VIEW_TYPE_STOP.
     */
    private static final int VIEW_TYPE_TRIP = 1;
    private static final int VIEW_TYPE_TRIP_SEARCH = 2;
    private static final int VIEW_TYPE_STOP = 3;
    /**
     * Set to true by onItemDismiss and onItemMove; only setHasEditedFavourites sets it back to
     * false.
     */
    private boolean hasEditedFavourites = false;

    private Context context;
    private FavoritesListEventListener favoritesListEventListener;
    /**
     * Maps the position an item was removed from to the removed item; onItemUndoDelete reads and
     * clears the entry for that position.
     */
    private SparseArrayCompat<Object> deletedFavorites;
    /**
     * In normal mode this is the caller's own list object, so removals, swaps and undos here
     * change that list too; in stops-only mode it is a new filtered list.
     */
    private List<Object> favorites;
    private boolean onlyShowStops;
    private boolean editMode;
    /**
     * The list view and emptyView are shown or hidden by showMessageIfEmpty.
     */
    private RecyclerView view;
    private View emptyView;

    public FavoritesAdapter(Context context, List<Object> favorites, FavoritesListEventListener favoritesListEventListener, RecyclerView view, View emptyView, boolean onlyShowStops) {
        this.context = context;
        this.favoritesListEventListener = favoritesListEventListener;
        this.view = view;
        this.emptyView = emptyView;
        this.onlyShowStops = onlyShowStops;
        this.editMode = false;

        // The same filtering is repeated in setFavorites, so both paths hold the same kind of list
        // for each mode.
        if (onlyShowStops) {
            this.favorites = getUniqueStops(favorites);
        } else {
            this.favorites = favorites;
        }


        // Must follow the assignment of favorites, which showMessageIfEmpty reads.
        showMessageIfEmpty();
        this.deletedFavorites = new SparseArrayCompat<Object>();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by instanceof checks that match those in onBindViewHolder, so the
        // holder created here is always the subclass that binding casts to.
        final Object object = favorites.get(position);
        if (object instanceof Trip) {
            return VIEW_TYPE_TRIP;
        } else if (object instanceof RoutePlannerInfo) {
            return VIEW_TYPE_TRIP_SEARCH;
        } else {
            return VIEW_TYPE_STOP;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == VIEW_TYPE_TRIP) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_trip, parent, false);
            return new TripViewHolder(view);
        } else if (viewType == VIEW_TYPE_TRIP_SEARCH) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_tripsearch, parent, false);
            return new TripsearchViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_stop, parent, false);
            return new StopViewHolder(view);
        }
    }

    /**
     * Common row parts: the type icon, plus the delete and reorder handles that updateIcons
     * toggles in edit mode.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteIconImageView;
        private ImageView reorderIconImageView;
        View mainView;
        ImageView iconImageView;


        public ViewHolder(View view) {
            super(view);
            mainView = view;
            iconImageView = (ImageView) view.findViewById(R.id.icon_image_view);
            deleteIconImageView = (ImageView) view.findViewById(R.id.icon_delete);
            reorderIconImageView = (ImageView) view.findViewById(R.id.icon_reorder);
        }

        public static ImageView getDeleteIconImageView(ViewHolder holder) {
            return holder.deleteIconImageView;
        }

        public static ImageView getReorderIconImageView(ViewHolder holder) {
            return holder.reorderIconImageView;
        }
    }

    /**
     * Holds the time line, departure and arrival text, and the container that receives transport
     * symbols.
     */
    public static class TripViewHolder extends ViewHolder {

        private TextView departureTimeView;
        private TextView departureStationView;
        private TextView arrivalStationView;
        private LinearLayout tripSymbols;

        public TripViewHolder(View view) {
            super(view);
            departureTimeView = (TextView) view.findViewById(R.id.departure_time_text);
            departureStationView = (TextView) view.findViewById(R.id.departure_station_name);
            arrivalStationView = (TextView) view.findViewById(R.id.arrival_station_name);
            tripSymbols = (LinearLayout) view.findViewById(R.id.trip_symbol_layout);
        }

        public static TextView getArrivalStationView(TripViewHolder holder) {
            return holder.arrivalStationView;
        }

        public static TextView getDepartureStationView(TripViewHolder holder) {
            return holder.departureStationView;
        }

        public static TextView getDepartureTimeView(TripViewHolder holder) {
            return holder.departureTimeView;
        }

        public static LinearLayout getTripSymbols(TripViewHolder holder) {
            return holder.tripSymbols;
        }
    }

    /**
     * Holds the from and to text of a saved search and the container for its advanced-option
     * lines.
     */
    public static class TripsearchViewHolder extends ViewHolder {

        private TextView departureStationView;
        private TextView arrivalStationView;
        private LinearLayout searchOptions;

        public TripsearchViewHolder(View view) {
            super(view);
            departureStationView = (TextView) view.findViewById(R.id.departure_station_name);
            arrivalStationView = (TextView) view.findViewById(R.id.arrival_station_name);
            searchOptions = (LinearLayout) view.findViewById(R.id.search_options_layout);
        }

        public static TextView getArrivalStationView(TripsearchViewHolder holder) {
            return holder.arrivalStationView;
        }

        public static TextView getDepartureStationView(TripsearchViewHolder holder) {
            return holder.departureStationView;
        }

        public static LinearLayout getSearchOptions(TripsearchViewHolder holder) {
            return holder.searchOptions;
        }
    }

    /**
     * Holds a stop's name and the text describing its stop count and lines.
     */
    public static class StopViewHolder extends ViewHolder {

        private TextView stopNameView;
        private TextView stopsLinesView;

        public StopViewHolder(View view) {
            super(view);
            stopNameView = (TextView) view.findViewById(R.id.stop_title_text);
            stopsLinesView = (TextView) view.findViewById(R.id.lines_stops_text);
        }

        public static TextView getStopNameView(StopViewHolder holder) {
            return holder.stopNameView;
        }

        public static TextView getStopsLinesView(StopViewHolder holder) {
            return holder.stopsLinesView;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Object object = favorites.get(position);

        // Made visible first because a recycled holder may have had it hidden by stops-only
        // binding or edit mode; updateIcons may hide it again.
        viewHolder.iconImageView.setVisibility(View.VISIBLE);

        if (object instanceof Trip) {
            updateViews((Trip) object, (TripViewHolder) viewHolder);
        } else if (object instanceof RoutePlannerInfo) {
            RoutePlannerInfo routePlannerInfo = (RoutePlannerInfo) object;
            updateViews(routePlannerInfo, (TripsearchViewHolder) viewHolder);
        } else if (object instanceof Station) {
            updateViews((Station) object, (StopViewHolder) viewHolder);
        } else if (object instanceof StationGroup) {
            updateViews((StationGroup) object, (StopViewHolder) viewHolder);
        }

        // A new listener replaces the previous one on every bind, so it always refers to this
        // holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since the bound position goes stale after
                // moves and deletions.
                // A row being removed has no position (-1), and a tap on it is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position >= 0) {
                    favoritesListEventListener.onClick(FavoritesAdapter.this.favorites.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onItemDismiss(final int position, RecyclerView.ViewHolder viewHolder) {
        // The bounds check rejects the -1 position of a row already being removed, so a second tap
        // on its delete handle does nothing.
        if(position >= 0 && position < favorites.size()) {
            // E.g. dismissing position 2 stores the item under key 2 before the list shrinks, so
            // undo can reinsert it at 2.
            deletedFavorites.put(position, favorites.get(position));
            favorites.remove(position);
            notifyItemRemoved(position);
            Snackbar snackbar = getUndoDeleteSnackbar(position, viewHolder);
            snackbar.show();
            hasEditedFavourites = true;
        }

    }

    /**
     * The Snackbar is anchored to the row's view, and its Undo action restores the item at the
     * captured position.
     */
    private Snackbar getUndoDeleteSnackbar(final int position, RecyclerView.ViewHolder viewHolder) {
        Snackbar snackbar = Snackbar.make(viewHolder.itemView, R.string.item_deleted, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemUndoDelete(position);
                    }
                }
        );
        return snackbar;
    }

    @Override
    public void onItemMove(int from, int to) {
        // Exchanges only the two entries; e.g. moving from 1 to 2 on [A, B, C] gives [A, C, B].
        Collections.swap(favorites, from, to);
        notifyItemMoved(from, to);
        hasEditedFavourites = true;
    }

    private void updateViews(Trip trip, TripViewHolder tripViewHolder) {
        // In stops-only mode the whole row is hidden instead of filled.
        if (!onlyShowStops) {
            // The first line reads "date - arrival time", and the station lines are each prefixed
            // with their own departure or arrival time.
            TripViewHolder.getDepartureTimeView(tripViewHolder).setText(String.format("%s - %s", getFormattedDate(trip), getEndTime(trip)));
            TripViewHolder.getDepartureStationView(tripViewHolder).setText(String.format("%s %s", getStartTime(trip), trip.getFromName()));
            TripViewHolder.getArrivalStationView(tripViewHolder).setText(String.format("%s %s", getEndTime(trip), trip.getToName()));
            tripViewHolder.iconImageView.setImageResource(R.drawable.favourites_trip);

            createTransportationViewForTrips(TripViewHolder.getTripSymbols(tripViewHolder), trip.getTripPointList());
            updateIcons(tripViewHolder);
        } else {
            tripViewHolder.mainView.setVisibility(View.GONE);
        }
    }

    private String getFormattedDate(Trip trip) {
        // A new formatter is built on each call, using the pattern from string resources and the
        // default locale.
        return new SimpleDateFormat(context.getString(R.string.datetime_format), Locale.getDefault())
                .format(trip.getDepartureDate());
    }

    private String getStartTime(Trip trip) {
        return new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault()).format(trip.getDepartureDate());
    }

    private String getEndTime(Trip trip) {
        return new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault()).format(trip.getArrivalDate());
    }

    /**
     * Fills a saved-search row: from and to text, then one extra line per advanced option that is
     * set, or hides the options container when there are none.
     */
    private void updateViews(RoutePlannerInfo routePlannerInfo, TripsearchViewHolder tripsearchViewHolder) {
        if (!onlyShowStops) {
            TripsearchViewHolder.getDepartureStationView(tripsearchViewHolder).setText(context.getString(R.string.from_stop, routePlannerInfo.getSearchDepartureStopName()));
            TripsearchViewHolder.getArrivalStationView(tripsearchViewHolder).setText(context.getString(R.string.to_stop, routePlannerInfo.getSearchArrivalStopName()));
            tripsearchViewHolder.iconImageView.setImageResource(R.drawable.favourites_trip);

            if (routePlannerInfo.hasAdvancedOptions()) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout advancedOptionsLayout = TripsearchViewHolder.getSearchOptions(tripsearchViewHolder);

                //Clear possible stored values
                advancedOptionsLayout.removeAllViews();

                SearchOptions searchOptions = routePlannerInfo.getSearchOptions();

                // Each option adds a line only when set; e.g. transport types [bus, tram] give
                // "<transport_types label>: bus, tram".
                if (!searchOptions.getTransportTypes().isEmpty()) {
                    String transportTypesLine = context.getString(R.string.transport_types) + ": " + TextUtils.join(", ", searchOptions.getTransportTypes());
                    addAdvancedOptionLine(vi, advancedOptionsLayout, transportTypesLine);
                }

                // A non-zero transfer time adds a fixed text line without the value.
                if (searchOptions.getTransferTime() != 0) {
                    addAdvancedOptionLine(vi, advancedOptionsLayout, context.getString(R.string.transfer_time_extra));
                }

                if (!searchOptions.getLines().isEmpty()) {
                    StringBuilder linesStr = new StringBuilder();
                    if (!searchOptions.getLines().isEmpty()) {
                        // The quantity string picks the label's singular or plural form from the
                        // number of lines.
                        linesStr.append(context.getResources().getQuantityString(R.plurals.lines, searchOptions.getLines().size()));
                        linesStr.append(": ");
                        linesStr.append(TextUtils.join(", ", searchOptions.getLines()));
                    }

                    addAdvancedOptionLine(vi, advancedOptionsLayout, linesStr.toString());
                }
                // Shown again because a recycled holder may have it hidden from a search without
                // options.
                advancedOptionsLayout.setVisibility(View.VISIBLE);
            } else {
                TripsearchViewHolder.getSearchOptions(tripsearchViewHolder).setVisibility(View.GONE);
            }

            updateIcons(tripsearchViewHolder);
        } else {
            tripsearchViewHolder.mainView.setVisibility(View.GONE);
        }
    }

    private void addAdvancedOptionLine(LayoutInflater vi, LinearLayout advancedOptionsLayout, String line) {
        // Inflated with attachToRoot false so it gets the parent's layout params, then added
        // explicitly.
        TextView optionView = (TextView) vi.inflate(R.layout.view_trip_advanced, advancedOptionsLayout, false);
        advancedOptionsLayout.addView(optionView);
        optionView.setText(line);

    }

    private void updateViews(Station station, StopViewHolder stopViewHolder) {
        // A single station counts as one stop and shows its selected lines.
        updateViews(station.getName(), 1, station.getSelectedLines(), stopViewHolder);
    }

    private void updateViews(StationGroup stationGroup, StopViewHolder stopViewHolder) {
        // A group passes its station count and an empty line list, which renders as the all-lines
        // text.
        updateViews(stationGroup.getName(), stationGroup.getStations().size(), new ArrayList<String>(), stopViewHolder);
    }

    private void updateViews(String stopName, int stations, List<String> lines, StopViewHolder stopViewHolder) {
        // Stops-only rows show the plain name with no icon and no lines text; other rows prefix
        // the name through the from_stop format and take their icons from the edit mode.
        if (onlyShowStops) {
            StopViewHolder.getStopNameView(stopViewHolder).setText(stopName);
            stopViewHolder.iconImageView.setVisibility(View.GONE);
            StopViewHolder.getStopsLinesView(stopViewHolder).setVisibility(View.GONE);

        } else {
            StopViewHolder.getStopNameView(stopViewHolder).setText(context.getString(R.string.from_stop, stopName));
            stopViewHolder.iconImageView.setImageResource(R.drawable.favourites_stop);
            updateIcons(stopViewHolder);
        }

        StringBuilder stationLines = new StringBuilder();
        // E.g. three stations format station_stops with 3, then a space, then either the all-lines
        // text or the joined line names through the plural resource.
        stationLines.append(context.getResources().getString(R.string.station_stops, stations));
        stationLines.append(" ");

        if (lines.isEmpty()) {
            stationLines.append(context.getResources().getString(R.string.station_lines_all));
        } else {
            stationLines.append(context.getResources().getQuantityString(R.plurals.station_lines, lines.size(), TextUtils.join(", ", lines)));
        }

        // The text is parsed as HTML, so markup in these resources is rendered rather than shown.
        StopViewHolder.getStopsLinesView(stopViewHolder).setText(Html.fromHtml(stationLines.toString()));

    }

    private void createTransportationViewForTrips(LinearLayout tripSymbols, List<TripPoint> tripPoints) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Returns before clearing, so any earlier symbols stay in place.
        if (layoutInflater == null) {
            return;
        }

        ImageLoader imageLoader = ImageLoader.getInstance(context);

        //Clear possible stored values
        tripSymbols.removeAllViews();

        //Row which holds all symbols and lines
        LinearLayout row = (LinearLayout) layoutInflater.inflate(R.layout.trip_points_row, tripSymbols, false);

        // Ends up holding the separator of the last symbol added, so it can be hidden after the
        // loop.
        ImageView separator = null;

        for (TripPoint tripPoint : tripPoints) {

            // Only points of type 1 or 2 get a symbol; all others are skipped.
            if (1 == tripPoint.getPointType() ||
                    2 == tripPoint.getPointType()) {

                //Transportation point view
                View transportationPoint = layoutInflater.inflate(R.layout.view_trip_point, tripSymbols, false);

                //Lineno text
                TextView lineno = (TextView) transportationPoint.findViewById(R.id.trip_point_text);
                String linenoString = tripPoint.getLineNo();
                // An empty line number hides the text instead of showing an empty label.
                if (!linenoString.equals("")) {
                    lineno.setText(linenoString);
                } else {
                    lineno.setVisibility(View.GONE);
                }

                //Transportation type icon
                ImageView iconView = (ImageView) transportationPoint.findViewById(R.id.trip_point_transportation_type_image);

                //Transportation type icon
                String imageUrl = tripPoint.getIconUrl();
                imageLoader.displayImage(context, imageUrl, iconView, true, true, false);

                separator = (ImageView) transportationPoint.findViewById(R.id.trip_point_separator);

                // Icon and separator share one tint, and the line number gets a contrasting
                // colour.
                int favouriteIconBackgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.favouriteIconColor, null);
                int invertedLineTextColor = ResourcesCompat.getColor(context.getResources(), R.color.inverted_line_text, null);

                iconView.setColorFilter(favouriteIconBackgroundColor);
                lineno.setTextColor(invertedLineTextColor);
                separator.setColorFilter(favouriteIconBackgroundColor);

                row.addView(transportationPoint);
            }
        }

        //Remove last trailing separator
        if (separator != null) {
            separator.setVisibility(View.GONE);
        }

        // The row is attached only when at least one symbol was added, so a trip with no
        // qualifying points leaves the container empty.
        if (row.getChildCount() > 0) {
            tripSymbols.addView(row);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row so updateIcons applies the new mode; the empty check
     * runs only when leaving edit mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        if (!editMode) {
            showMessageIfEmpty();
        }
    }

    private void updateIcons(final ViewHolder viewHolder) {
        // Edit mode swaps the type icon for the reorder and delete handles; the listeners are
        // replaced on each bind.
        if (editMode) {
            ViewHolder.getReorderIconImageView(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getDeleteIconImageView(viewHolder).setVisibility(View.VISIBLE);
            viewHolder.iconImageView.setVisibility(View.GONE);
            ViewHolder.getReorderIconImageView(viewHolder).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press on the handle starts a drag through the listener; returning false
                    // lets the touch continue to other handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        FavoritesAdapter.this.favoritesListEventListener.onStartDrag(viewHolder);
                    }
                    return false;
                }
            });
            ViewHolder.getDeleteIconImageView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, and onItemDismiss ignores -1.
                    int position = viewHolder.getAdapterPosition();
                    onItemDismiss(position, viewHolder);
                }
            });
        } else {
            ViewHolder.getReorderIconImageView(viewHolder).setVisibility(View.GONE);
            ViewHolder.getDeleteIconImageView(viewHolder).setVisibility(View.GONE);
            viewHolder.iconImageView.setVisibility(View.VISIBLE);
        }
    }

    private void showMessageIfEmpty() {
        // In stops-only mode the list stays visible even when it is empty.
        if (onlyShowStops || (!favorites.isEmpty())) {
            this.view.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.view.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemUndoDelete(final int position) {
        // The item stored under this position is put back there; the lookup defaults to null when
        // no entry exists.
        favorites.add(position, this.deletedFavorites.get(position, null));
        notifyItemInserted(position);

        //Remove the restored entry from the deleted favorites
        SparseArrayCompat<Object> deletedFavorites = this.deletedFavorites;
        // Removes the restored entry, so a later undo at this
        // position finds nothing.
        deletedFavorites.remove(position);

        // When the item comes back at either end, e.g. index 3 in a list of four, the listener is
        // asked to scroll to it.
        if (position == 0 || position == favorites.size() - 1) {
            favoritesListEventListener.onScrollToPosition(position);
        }
    }

    @Override
    public Snackbar getUndoSnackbar(final int position, RecyclerView.ViewHolder viewHolder) {
        Snackbar snackbar = Snackbar.make(viewHolder.itemView, "Item deleted", Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemUndoDelete(position);
                    }
                });
        return snackbar;
    }

    /**
     * Replaces the list, applying the stops-only filter when set, then updates the empty view and
     * rebinds all rows.
     */
    public void setFavorites(List<Object> favorites) {
        if (onlyShowStops) {
            this.favorites = getUniqueStops(favorites);
        } else {
            this.favorites = favorites;
        }
        showMessageIfEmpty();
        notifyDataSetChanged();
    }

    /**
     * Skips trips and searches, keeps only the first stop for each name, then sorts by name; e.g.
     * [Station "B", Group "A", Station "B"] gives [Group "A", Station "B"].
     */
    private List<Object> getUniqueStops(List<Object> stationGroups) {
        final Set<String> uniqueStops = new HashSet<>();
        final List<Object> uniqueStopsList = new ArrayList<>();
        for (final Object object : stationGroups) {
            if (object instanceof Trip || object instanceof RoutePlannerInfo) {
                continue;
            }

            String stopTitle = "";

            if (object instanceof StationGroup) {
                stopTitle = ((StationGroup) object).getName();
            } else if (object instanceof Station) {
                stopTitle = ((Station) object).getName();
            }

            if (!uniqueStops.contains(stopTitle)) {
                uniqueStopsList.add(object);
                uniqueStops.add(stopTitle);
            }
        }

        //Sort by stop name
        Collections.sort(uniqueStopsList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                String name1 = (o1 instanceof StationGroup) ? ((StationGroup) o1).getName() : ((Station) o1).getName();
                String name2 = (o2 instanceof StationGroup) ? ((StationGroup) o2).getName() : ((Station) o2).getName();
                // String.compareTo is case-sensitive, so names starting with an uppercase letter
                // sort before those starting with a lowercase one.
                return name1.compareTo(name2);
            }
        });

        return uniqueStopsList;
    }
    
    /**
     * Lets the caller check whether any delete or move happened, and then reset the flag through
     * the setter below.
     */
    public boolean hasEditedFavourites() {
        return this.hasEditedFavourites;
    }

    public void setHasEditedFavourites(boolean hasEditedFavourites) {
        this.hasEditedFavourites = hasEditedFavourites;
    }
    
    

}
