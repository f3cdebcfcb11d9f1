/*
 * Kotlin function object that wraps each received View in a new DepartureAdapter ViewHolder; the
 * argument must be a View.
 */
package app.realtime;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewWrapperMapper implements Function1 {

    @Override
    public final Object invoke(Object view) {
        DepartureAdapter.ViewHolder holder = new DepartureAdapter.ViewHolder((View) view);
        return holder;
    }
}
