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

    val cancellationTokenSource = CancellationTokenSource()

    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Cancelling on pause drops a pending request; because the token source is never
        // recreated, a request issued after this pause is already cancelled.
        override fun onPause(owner: LifecycleOwner) {
            cancellationTokenSource.cancel()
        }

        // The request is issued on the first resume and the observer then removes itself, so only
        // one location is ever requested.
        override fun onResume(owner: LifecycleOwner) {
            val value = injected.value
            value.requestLocationOnce(cancellationTokenSource.token, consumer)
            this@getLocationOnce.lifecycle.removeObserver(this)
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

    // Cancelling the returned source, either from onPause or by the caller, stops the updates.
    val cancellationTokenSource: CancellationTokenSource = CancellationTokenSource().apply {
        token.onCanceledRequested {
            locationService.removeLocationUpdates(locationCallback)
        }
    }

    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Updates restart on each resume, but the token source is already cancelled after the
        // first pause, so later pauses do not remove the callback again.
        override fun onResume(owner: LifecycleOwner) {
            locationService.requestLocationUpdates(locationCallback)
        }

        override fun onPause(owner: LifecycleOwner) {
            cancellationTokenSource.cancel()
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
