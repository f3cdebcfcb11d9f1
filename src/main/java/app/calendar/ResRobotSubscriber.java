package app.calendar;

import android.view.View;

import app.pelravan.PelraVanFragment;
import app.trip.TripList;

public final class ResRobotSubscriber extends y7.c_2 {
    public final PelraVanAdapter adapter;

    public ResRobotSubscriber(PelraVanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onError(Throwable exception) {
        PelraVanAdapter.LOG.b("Failed communication with ResRobot", exception);
        PelraVanAdapter x = adapter;
        x.journeys = null;
        final PelraVanAdapter.SegmentClickListener l = x.listener;
        if (l != null) {
            PelraVanFragment.StopsCallback callback = (PelraVanFragment.StopsCallback) l;
            callback.loadingView.setVisibility(View.GONE);
            callback.emptyView.setVisibility(View.GONE);
            callback.errorView.setVisibility(View.VISIBLE);
            callback.retryView.setVisibility(View.VISIBLE);
        }
        x.notifyDataSetChanged();
    }

    @Override
    public final void c(Object obj) {
        TripList trips = (TripList) obj;
        PelraVanAdapter x = adapter;
        x.journeys = trips;

        int count = x.getCount();
        if (count == 0) {
            PelraVanAdapter.SegmentClickListener l = x.listener;
            if (l != null) {
                PelraVanFragment.StopsCallback callback = (PelraVanFragment.StopsCallback) l;
                callback.loadingView.setVisibility(View.GONE);
                callback.emptyView.setVisibility(View.VISIBLE);
                callback.errorView.setVisibility(View.GONE);
                callback.retryView.setVisibility(View.GONE);
            }
        }
        x.notifyDataSetChanged();
    }
}
