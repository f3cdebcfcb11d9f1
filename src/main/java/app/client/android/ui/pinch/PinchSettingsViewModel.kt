package app.client.android.ui.pinch

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.wellaza.pinch.core.api.PinchPublicApi
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable

/**
 * The analytics consent screen's state: the location and survey consents as the Pinch SDK holds them,
 * the location permission they need, and the one-shot requests (permission request, the dialog that
 * sends the user to the system settings, the navigation there). Events from the screen change it.
 */
class PinchSettingsViewModel(private val context: Context) : ViewModel() {

    sealed class Event {
        data class LocationToggled(val isChecked: Boolean) : Event()
        data class SurveysToggled(val isChecked: Boolean) : Event()
        data class ShouldShowRationale(val shouldShowRationale: Boolean) : Event()
        data class PermissionResult(val allGranted: Boolean, val anyShouldShowRationale: Boolean) : Event()
        object DialogDismissed : Event()
    }

    data class State(
        val isLocationChecked: Boolean,
        val isSurveysChecked: Boolean,
        val isSurveysVisible: Boolean,
        val privacyDashboardUrl: String,
        val permissionRequest: List<String> = emptyList(),
        val showSettingsDialog: Boolean = false,
        val showSettings: Boolean = false
    )

    val events: PublishRelay<Event> = PublishRelay.create()

    private val states: BehaviorRelay<State> = BehaviorRelay.createDefault(consentState())

    val state: Observable<State> = states

    private var rationaleBeforeRequest = false

    private val eventSubscription: Disposable = events.subscribe { onEvent(it) }

    fun onEvent(event: Event) {
        val current = states.value!!
        when (event) {
            is Event.LocationToggled -> when {
                !event.isChecked -> revoke(LOCATION)
                locationPermitted() -> grant(LOCATION)
                else -> emit(current.copy(permissionRequest = LOCATION_PERMISSIONS))
            }
            is Event.SurveysToggled -> if (event.isChecked) grant(SURVEYS) else revoke(SURVEYS)
            is Event.ShouldShowRationale -> rationaleBeforeRequest = event.shouldShowRationale
            is Event.PermissionResult -> when {
                event.allGranted -> grant(LOCATION)
                // Refused before and after without a rationale: the system no longer asks, only its settings can allow it.
                !rationaleBeforeRequest && !event.anyShouldShowRationale -> emit(current.copy(showSettingsDialog = true))
            }
            Event.DialogDismissed -> emit(current.copy(showSettings = true))
        }
    }

    private fun grant(consent: Int) = PinchPublicApi.grant(listOf(consent)) { states.accept(consentState()) }

    private fun revoke(consent: Int) = PinchPublicApi.revoke(listOf(consent)) { states.accept(consentState()) }

    /** Sends a state with a one-shot request, then the same state without it. */
    private fun emit(state: State) {
        states.accept(state)
        states.accept(state.copy(permissionRequest = emptyList(), showSettingsDialog = false, showSettings = false))
    }

    private fun consentState(): State {
        val granted = PinchPublicApi.getGrantedConsents()
        val location = LOCATION in granted && locationPermitted()
        return State(location, SURVEYS in granted, location, PinchPublicApi.getPrivacyDashboard(LOCATION))
    }

    private fun locationPermitted() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun onCleared() {
        eventSubscription.dispose()
    }

    companion object {
        /** The SDK's consent numbers for location collection and surveys. */
        const val LOCATION = 1
        const val SURVEYS = 2
        val LOCATION_PERMISSIONS = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

/** The dialog that asks the user to allow location in the system settings. */
object SettingsDialogRequest

/** The request of a state's showSettingsDialog, or null (no dialog). */
class SettingsDialogEmitter(private val mapper: Any, private val value: Any) : Callable<SettingsDialogRequest?> {
    override fun call(): SettingsDialogRequest? = if (value == true) SettingsDialogRequest else null
}

/** The permissions of a state's permissionRequest, or null when none are asked. */
class PermissionRequestEmitter(private val mapper: Any, private val value: Any) : Callable<Array<String>?> {
    override fun call(): Array<String>? = (value as List<*>).takeIf { it.isNotEmpty() }?.map { it as String }?.toTypedArray()
}

/** Unit when a state's showSettings asks to open the system settings, else null. */
class NavigationEmitter(private val mapper: Any, private val value: Any) : Callable<Unit?> {
    override fun call(): Unit? = if (value == true) Unit else null
}
