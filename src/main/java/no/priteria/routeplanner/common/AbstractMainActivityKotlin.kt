package no.priteria.routeplanner.common

import android.Manifest
import android.os.Bundle
import androidx.core.app.ActivityCompat

/**
 * Base of the route planner's main screen. Nearby stops and the map need the device location, so
 * the location permission is asked for when the screen is first created without it.
 */
abstract class AbstractMainActivityKotlin : AbstractCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; a recreated screen keeps the user's earlier answer.
        if (savedInstanceState == null && !hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSION
            )
        }
    }

    private fun hasLocationPermission(): Boolean =
        AbstractMainActivityKotlinKt.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
            AbstractMainActivityKotlinKt.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

    companion object {
        const val REQUEST_LOCATION_PERMISSION = 100
    }
}
