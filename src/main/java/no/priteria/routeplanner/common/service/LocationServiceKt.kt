@file:JvmName("LocationServiceKt")

package no.priteria.routeplanner.common.service

import android.location.Location
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.CancellationTokenSource
import no.priteria.routeplanner.common.DependencyInjection

fun Fragment.getLocationOnce(consumer: (Location) -> Unit) {
    val injected = lazy { DependencyInjection.locationService }

    var cancellationTokenSource = CancellationTokenSource()

    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Cancelling on pause drops a pending request; a new token source is created on the
        // next resume.
        override fun onPause(owner: LifecycleOwner) {
            cancellationTokenSource.cancel()
        }

        // The request is issued on resume and the observer removes itself once a location is
        // delivered, so only one location is ever passed on.
        override fun onResume(owner: LifecycleOwner) {
            val value = injected.value
            val observer = this
            cancellationTokenSource = CancellationTokenSource()
            value.requestLocationOnce(cancellationTokenSource.token) { location ->
                this@getLocationOnce.lifecycle.removeObserver(observer)
                consumer(location)
            }
        }

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onCreate(owner: LifecycleOwner) = Unit

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onDestroy(owner: LifecycleOwner) = Unit

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onStart(owner: LifecycleOwner) = Unit

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onStop(owner: LifecycleOwner) = Unit
    })
}

fun Fragment.observeLocation(consumer: (Location) -> Unit): CancellationTokenSource {
    val locationService = DependencyInjection.locationService

    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the most recent location in a batch is passed on; empty results are ignored.
            locationResult.lastLocation?.let { consumer.invoke(it) }
        }
    }

    // Cancelling the returned source by the caller stops the updates for good; onPause removes
    // them until the next resume.
    val cancellationTokenSource: CancellationTokenSource = CancellationTokenSource().apply {
        token.onCanceledRequested {
            locationService.removeLocationUpdates(locationCallback)
        }
    }

    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Updates restart on each resume, until the caller cancels the returned source, and are
        // removed on each pause.
        override fun onResume(owner: LifecycleOwner) {
            if (!cancellationTokenSource.token.isCancellationRequested) {
                locationService.requestLocationUpdates(locationCallback)
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            locationService.removeLocationUpdates(locationCallback)
        }

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onCreate(owner: LifecycleOwner) = Unit

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onDestroy(owner: LifecycleOwner) = Unit

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onStart(owner: LifecycleOwner) = Unit

        @SuppressWarnings("EmptyFunctionBlock")
        override fun onStop(owner: LifecycleOwner) = Unit
    })

    return cancellationTokenSource
}
