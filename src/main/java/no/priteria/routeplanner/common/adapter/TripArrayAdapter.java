package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import no.priteria.routeplanner.common.renderer.TripListRenderer;
import no.priteria.routeplanner.model.Trip;

/**
 * The rows of the trip search result; each trip is drawn by TripListRenderer.
 */
public class TripArrayAdapter extends ArrayAdapter<Trip> {

	private final TripListRenderer renderer;
	private final LayoutInflater inflater;

	public TripArrayAdapter(Context context, TripListRenderer renderer, List<Trip> trips) {
		super(context, 0, trips);
		this.renderer = renderer;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return renderer.renderTrip(convertView, getItem(position), parent, inflater);
	}
}
