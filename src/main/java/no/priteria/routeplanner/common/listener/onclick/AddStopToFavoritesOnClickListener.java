/*
 * Toggles whether the stop or stop group held by DeparturesOnClickListener is a favourite each
 * time its button is clicked. The current state is read from DataManager on every click rather
 * than cached, so one listener keeps giving the right result through repeated toggles.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class AddStopToFavoritesOnClickListener extends DeparturesOnClickListener {

    public AddStopToFavoritesOnClickListener(Context context, StationGroup station) {
        super(context, station);
    }

    public AddStopToFavoritesOnClickListener(Context context, Station station) {
        super(context, station);
    }

    @Override
    public void onClick(View v) {
        // Each branch does the same four steps in order: it logs an analytics event, updates
        // DataManager, shows a short toast and swaps the star icon. Removing sets
        // favorite_star_inverse and adding sets favorite_star. The clicked view must be an
        // ImageButton, or the cast throws ClassCastException.
        if (DataManager.getInstance().isFavourite(context, getObject())) {
            AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites, AnalyticsUtil.EventAction.remove_favourite, AnalyticsUtil.EventLabel.remove_favourite);
            DataManager.getInstance().removeFavourite(context, getObject());
            Toast.makeText(context, context.getString(R.string.removed_from_favs), Toast.LENGTH_SHORT).show();
            ((ImageButton) v).setImageResource(R.drawable.favorite_star_inverse);
        } else {
            AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites, AnalyticsUtil.EventAction.add_favourite, AnalyticsUtil.EventLabel.add_favourite);
            DataManager.getInstance().addFavourite(context, getObject());
            Toast.makeText(context, context.getString(R.string.added_to_favs), Toast.LENGTH_SHORT).show();
            ((ImageButton) v).setImageResource(R.drawable.favorite_star);
        }
    }

}
