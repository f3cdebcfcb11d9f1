package no.priteria.routeplanner.common.service

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import java.util.concurrent.TimeUnit

@Suppress("WeakerAccess")
class LocationServiceImpl(private val context: Context) : LocationService, LifecycleObserver {

    private val fusedLocationClient =
        LocationServices.getFusedLocationProviderClient(context)

    private val locationRequest: LocationRequest =
        LocationRequest().apply {
            // Sets the desired interval for active location updates. This interval is inexact. You
            // may not receive updates at all if no location sources are available, or you may
            // receive them less frequently than requested. You may also receive updates more
            // frequently than requested if other applications are requesting location at a more
            // frequent interval.
            interval = TimeUnit.SECONDS.toMillis(1)

            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

    private var hasAskedForPermissionInThisSession: Boolean = false

    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * False when neither GPS nor network provider is enabled or the system service is unavailable.
     */
    override fun isLocationEnabled(): Boolean {
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.apply {
            return isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        return false
    }

    override fun isLocationPermissionGranted() =
        hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun removeLocationUpdates(callback: LocationCallback) {
        fusedLocationClient.removeLocationUpdates(callback)
    }

    @SuppressLint("MissingPermission")
    override fun requestLocationOnce(
        cancellationToken: CancellationToken,
        consumer: (Location) -> Unit
    ) {
        // Without a granted permission the call is silently skipped and the consumer is never
        // invoked.
        if (isLocationPermissionGranted()) {
            fusedLocationClient
                .getCurrentLocation(locationRequest.priority, cancellationToken)
                .addOnSuccessListener {
                    // getCurrentLocation can succeed with a null location, for example when
                    // cancelled or no fix is available, so the consumer is only called with a real
                    // value.
                    it?.let(consumer)
                }
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates(callback: LocationCallback) {
        if (isLocationPermissionGranted()) {
            // Callbacks are delivered on the main looper, so the callback must not block.
            fusedLocationClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
        }
    }

    /**
     * Returns true at most once per instance, and only while permission is not yet granted; later
     * calls return false.
     */
    override fun shouldAskForPermission(): Boolean {
        if (hasAskedForPermissionInThisSession) {
            return false
        }

        if (isLocationPermissionGranted()) {
            return false
        }

        hasAskedForPermissionInThisSession = true

        return true
    }
}
