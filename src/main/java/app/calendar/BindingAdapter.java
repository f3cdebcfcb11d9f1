/*
 * Adapts the public items list to a list view: the count, item and id methods all read that list,
 * and getView reuses or creates a view of type V and then has the subclass fill it with the item
 * at that position.
 */
package app.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BindingAdapter<T, V extends View> extends BaseAdapter {
	
	public abstract void bindView(V view, T item);
	
	public abstract V createView(LayoutInflater inflater, ViewGroup parent);
	
	public final ArrayList<T> items = new ArrayList<T>();
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final T getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// Ids come from the item's hashCode, so two equal items share an id, and a null item
		// throws here.
		return getItem(position).hashCode();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final V getView(int position, View convertView, ViewGroup parent) {
		
		V view;
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = createView(inflater, parent);
		} else {
			// This unchecked cast only holds while every recycled view passed in was built by
			// createView.
			view = (V) convertView;
		}
		
		bindView(view, getItem(position));
		
		return view;
	}
}
