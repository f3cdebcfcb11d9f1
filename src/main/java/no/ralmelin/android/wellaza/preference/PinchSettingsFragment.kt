/*
 * Shows a settings screen whose location and survey checkboxes, survey section visibility and
 * "your data" link mirror the state stream of PinchSettingsViewModel, and reports user actions
 * back to it as events. Checkbox changes are turned into events and refused, so the checkboxes
 * change only when the state stream says so. onStart wires one-way state subscriptions plus three
 * flows that act on state: showing a settings dialog, requesting runtime permissions and opening
 * the system app-details screen. Permission and dialog outcomes flow back to the view model as
 * PermissionResult, ShouldShowRationale and DialogDismissed events.
 */
package no.ralmelin.android.wellaza.preference

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.webkit.URLUtil

import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference

import no.lornerix.android.R
import app.client.android.settings.BaseSettingsFragment
import app.client.android.ui.pinch.NavigationEmitter
import app.client.android.ui.pinch.PermissionRequestEmitter
import app.client.android.ui.pinch.PinchSettingsViewModel
import app.client.android.ui.pinch.PinchSettingsViewModel.Event
import app.client.android.ui.pinch.PinchSettingsViewModel.Event.DialogDismissed
import app.client.android.ui.pinch.PinchSettingsViewModel.Event.LocationToggled
import app.client.android.ui.pinch.PinchSettingsViewModel.Event.PermissionResult
import app.client.android.ui.pinch.PinchSettingsViewModel.Event.ShouldShowRationale
import app.client.android.ui.pinch.PinchSettingsViewModel.Event.SurveysToggled
import app.client.android.ui.pinch.SettingsDialogEmitter
import app.client.android.ui.pinch.SettingsDialogFragment
import app.client.android.ui.pinch.SettingsDialogRequest

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.plusAssign

import no.ralmelin.android.preference.LinkPreference
import no.ralmelin.android.preference.MultilinePreferenceCategory

import org.slf4j.LoggerFactory

@Keep
class PinchSettingsFragment : BaseSettingsFragment() {

  private lateinit var location: CheckBoxPreference
  private lateinit var surveysCategory: MultilinePreferenceCategory
  private lateinit var surveys: CheckBoxPreference
  private lateinit var yourData: LinkPreference

  private val logger = LoggerFactory.getLogger(PinchSettingsFragment::class.java)

  /**
   * The view model is created lazily on first access, using the factory from the base class.
   */
  private val viewModel: PinchSettingsViewModel by viewModels {
    getViewModelFactory()
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.preferences_pinch)

    // Each lookup throws IllegalStateException if the XML lacks the key, so a renamed key fails
    // here at creation rather than later in a subscriber.
    location = requirePreference(R.string.pref_pinch_location)
    surveysCategory = requirePreference(R.string.pref_pinch_surveysCategory)
    surveys = requirePreference(R.string.pref_pinch_surveys)
    yourData = requirePreference(R.string.pref_pinch_yourData)
  }

  override fun onStart() {
    super.onStart()

    // The state observers are subscribed before the click listeners are bound, so the checkboxes
    // already show the state before any toggle can produce an event.
    onStopDisposables += observeLocationChecked()
    onStopDisposables += observeSurveysChecked()
    onStopDisposables += observeSurveysVisible()
    onStopDisposables += observePrivacyDashboardUrl()

    bindLocationClicks()
    bindSurveyClicks()

    onStopDisposables += observePermissionRequests()

    // The first subscription shows new dialogs; the second reattaches to a dialog that is already
    // in the child fragment manager, such as one restored after recreation.
    onStopDisposables += observeShowSettingsDialog()
    onStopDisposables += observeSettingsDialog()

    onStopDisposables += observeNavigation()
  }

  /**
   * The request code is ignored because this fragment only ever requests with code 0. An empty
   * grantResults (the request was cancelled) counts as not granted.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // For example, grantResults [GRANTED, DENIED] gives false, and so does [], while the rationale
    // flag is true if any one of the permissions asks for it.
    val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    val anyShouldShowRationale = permissions.any { shouldShowRequestPermissionRationale(it) }

    viewModel.events.accept(PermissionResult(allGranted, anyShouldShowRationale))
  }

  private fun bindLocationClicks() {
    location.setOnPreferenceChangeListener { _, newValue ->
      viewModel.events.accept(LocationToggled(isChecked = newValue as Boolean))
      // Returning false makes the preference reject the new value, so the checkbox stays unchanged
      // until observeLocationChecked applies the state.
      false
    }
  }

  private fun bindSurveyClicks() {
    surveys.setOnPreferenceChangeListener { _, newValue ->
      viewModel.events.accept(SurveysToggled(isChecked = newValue as Boolean))
      false
    }
  }

  private fun observeLocationChecked(): Disposable {
    return viewModel.state
        .map { it.isLocationChecked }
        .distinctUntilChanged()
        .observeOn(mainThreadScheduler)
        .subscribe(Consumer { isChecked ->
          location.isChecked = isChecked
        })
  }

  private fun observeSurveysVisible(): Disposable {
    return viewModel.state
        .map { it.isSurveysVisible }
        .distinctUntilChanged()
        .observeOn(mainThreadScheduler)
        .subscribe(Consumer { isVisible ->
          surveysCategory.isVisible = isVisible
        })
  }

  private fun observeSurveysChecked(): Disposable {
    return viewModel.state
        .map { it.isSurveysChecked }
        .distinctUntilChanged()
        .observeOn(mainThreadScheduler)
        .subscribe(Consumer { isChecked ->
          surveys.isChecked = isChecked
        })
  }

  private fun observeShowSettingsDialog(): Disposable {
    return viewModel.state
        .map { it.showSettingsDialog }
        .observeOn(mainThreadScheduler)
        .flatMapMaybe(ShowSettingsDialogMapper())
        .flatMap {
          val dialog = SettingsDialogFragment()
          dialog.show(childFragmentManager, SettingsDialogFragment.TAG)

          // The dialog's events are merged into this stream, so dismissals reach the view model
          // through the forwarder below.
          return@flatMap clicks(dialog)
        }
        .subscribe(ShowSettingsEventForwarder(viewModel))
  }

  private fun clicks(dialog: SettingsDialogFragment): Observable<Event> {
    return dialog.events.map(DialogEventMapper)
  }

  private fun observeSettingsDialog(): Disposable {
    // With no dialog under TAG, the list is empty and merge completes at once without forwarding
    // anything.
    val events = (childFragmentManager.findFragmentByTag(SettingsDialogFragment.TAG) as SettingsDialogFragment?)
        ?.let { dialog ->
          listOf(clicks(dialog))
        }
        .orEmpty()

    return Observable.merge(events)
        .subscribe(OnEventForwarder(viewModel))
  }

  private fun observePermissionRequests(): Disposable {
    return viewModel.state
        .map { it.permissionRequest }
        .observeOn(mainThreadScheduler)
        .flatMapMaybe(PermissionRequestMapper())
        .subscribe { permissions ->
          viewModel.events.accept(
              ShouldShowRationale(shouldShowRationale = permissions.any { permission ->
                shouldShowRequestPermissionRationale(permission)
              }))
          // Request code 0 is the only one used, which is why onRequestPermissionsResult ignores
          // the code.
          requestPermissions(permissions, 0)
        }
  }

  private fun observeNavigation(): Disposable {
    return viewModel.state
        .map { it.showSettings }
        .observeOn(mainThreadScheduler)
        .flatMapMaybe(NavigationEventMapper())
        .subscribe {
          startActivity(applicationSettings())
        }
  }

  private fun observePrivacyDashboardUrl(): Disposable {
    return viewModel.state
        .map { it.privacyDashboardUrl }
        .distinctUntilChanged()
        .observeOn(mainThreadScheduler)
        .subscribe { privacyDashboardUrl ->
          val isValidUrl = URLUtil.isNetworkUrl(privacyDashboardUrl)
          if (!isValidUrl) {
            val message = "Invalid privacyDashboardUrl: '$privacyDashboardUrl'"
            // The exception is passed only so that the log carries a stack trace. Nothing is
            // thrown.
            logger.error(message, IllegalStateException(message))
          }

          yourData.isEnabled = isValidUrl
          // The intent is set even when the URL is invalid, but a disabled preference cannot be
          // clicked.
          yourData.intent = YourDataActivity.intent(
              context = requireContext(),
              url = privacyDashboardUrl
          )
        }
  }

  private fun applicationSettings() = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
    // This builds a URI of the form "package:<this app's package name>", which points the system
    // settings screen at this app.
    data = Uri.fromParts("package", requireContext().packageName, null)
  }

  private fun <T : Preference> requirePreference(@StringRes key: Int): T {
    return findPreference(getString(key))
        ?: error("Preference not found: ${getString(key)}")
  }

  // Emits the dialog request only when one is present in the state.
  private class ShowSettingsDialogMapper<T : Any> : Function<T, MaybeSource<SettingsDialogRequest>> {
    override fun apply(it: T): MaybeSource<SettingsDialogRequest> {
      // Maybe.fromCallable completes empty when the callable returns null, and flatMapMaybe then
      // emits nothing for that state.
      return Maybe.fromCallable(SettingsDialogEmitter(this, it))
    }
  }

  /**
   * Each dialog event is reduced to a single DialogDismissed, whatever caused it.
   */
  private object DialogEventMapper : Function<Unit, Event> {
    override fun apply(it: Unit): Event {
      return DialogDismissed
    }
  }

  /**
   * The function interface is delegated to the view model's onEvent, so each event the
   * subscription receives goes straight to the view model.
   */
  private class ShowSettingsEventForwarder(
    private val viewModel: PinchSettingsViewModel

  ) : (Event) -> Unit by viewModel::onEvent

  // Emits the requested permissions only when a request is present in the state.
  private class PermissionRequestMapper<T : Any> : Function<T, MaybeSource<Array<String>>> {
    override fun apply(it: T): MaybeSource<Array<String>> {
      // As with the dialog mapper, a null from the emitter gives an empty Maybe, so no permission
      // request is made for that state.
      return Maybe.fromCallable(PermissionRequestEmitter(this, it))
    }
  }

  // Emits only when navigation to the app settings is requested.
  private class NavigationEventMapper<T : Any> : Function<T, MaybeSource<Unit>> {
    override fun apply(it: T): MaybeSource<Unit> {
      // Each value this Maybe emits starts the app-details settings activity once.
      return Maybe.fromCallable(NavigationEmitter(this, it))
    }
  }

  /**
   * This has the same delegation as ShowSettingsEventForwarder and is used for events from a
   * dialog that was reattached.
   */
  private class OnEventForwarder(
    private val viewModel: PinchSettingsViewModel

  ) : (Event) -> Unit by viewModel::onEvent
}
