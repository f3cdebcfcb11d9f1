/*
 * An adapter base whose getView reuses convertView or calls createView, then returns whatever
 * bindView gives back, which may differ from the view passed in.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewItemAdapter<V extends View> extends BaseAdapter {

	public abstract View bindView(View view, int position);

	public abstract View createView(ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? createView(parent) : convertView;
		View boundView = bindView(view, position);
		return boundView;
	}
}
