/*
 * Handles two results for the bus stop screen: a permission result map and a found location. Both
 * end in the activity's stop loading. A granted fine-location permission leads to requestLocation,
 * a denial loads stops with a null location, and a successful lookup passes its Location straight
 * to loadStopsNear.
 */
package app.callbacks;

import android.location.Location;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import org.slf4j.Logger;

import no.ralmelin.android.activity.BusStopActivity;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BusStopLocationCallback implements ActivityResultCallback, OnSuccessListener {
    public final BusStopActivity activity;

    @Override
    public final void onActivityResult(Object obj) {
        // The result maps each requested permission name to its grant flag.
        Map map = (Map) obj;
        Logger logger = BusStopActivity.LOG2;
        BusStopActivity busStopActivity = this.activity;
        busStopActivity.getClass();
        // Boolean.TRUE.equals treats a missing key or a null value the same as a denial.
        if (Boolean.TRUE.equals(map.get("android.permission.ACCESS_FINE_LOCATION"))) {
            busStopActivity.requestLocation();
        } else {
            busStopActivity.loadStopsNear(null);
        }
    }

    public BusStopLocationCallback(BusStopActivity busStopActivity) {
        this.activity = busStopActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        Logger logger = BusStopActivity.LOG2;
        activity.loadStopsNear(location);
    }
}
