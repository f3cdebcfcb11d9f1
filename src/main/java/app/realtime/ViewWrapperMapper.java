package app.realtime;

import android.view.View;

import app.functions.MapFunction;

/**
 * Wraps each view in a departure view holder.
 */
public final class ViewWrapperMapper implements MapFunction {

    @Override
    public final Object invoke(Object view) {
        DepartureAdapter.ViewHolder holder = new DepartureAdapter.ViewHolder((View) view);
        return holder;
    }
}
