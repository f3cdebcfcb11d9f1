/*
 * Abstracts location access: permission and settings checks, a single cancellable fix delivered to
 * a Kotlin callback, and continuous updates.
 */
package no.priteria.routeplanner.common.service;

import android.location.Location;

import kotlin.Unit;

import com.google.android.gms.location.LocationCallback;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.CancellationToken;

public interface LocationService {

    boolean shouldAskForPermission();
    boolean isLocationPermissionGranted();
    boolean isLocationEnabled();

    void requestLocationOnce(CancellationToken cancellationToken, Function1<? super Location, Unit> onSuccess);

    /**
     * Callers pass the same callback to removeLocationUpdates to stop updates they started here.
     */
    void requestLocationUpdates(LocationCallback locationCallback);
    void removeLocationUpdates(LocationCallback locationCallback);
}
