package no.ralmelin.android.activity;

import android.os.Bundle;

import app.order.Stop;
import ca.Callback;
import no.lornerix.android.R;

/**
 * Real-time screen of the drawer for configurations without stop monitoring; it can be opened for
 * one stop with the extra_stop_id extra.
 */
public final class RealTimeActivity extends DrawerActivity {

    public static final String EXTRA_STOP_ID = "extra_stop_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time);
    }

    @Override
    public int getNavigationItemId() {
        return R.id.nav_real_time;
    }

    /** Receives the stops found for a searched stop name, with each stop's zone name as progress. */
    public abstract static class StopSearchCallback extends Callback<Stop[], String> {
    }
}
