package app.client.android.settings

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import base.ComponentApplication
import app.viewmodel.ViewModelFactory
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the settings screens: injected with the component's view model factory and main-thread
 * scheduler; what is added to onStopDisposables is disposed when the fragment stops.
 */
abstract class BaseSettingsFragment : PreferenceFragmentCompat() {

    lateinit var viewModelFactory: ViewModelFactory

    lateinit var mainThreadScheduler: Scheduler

    val onStopDisposables = CompositeDisposable()

    fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory

    override fun onAttach(context: Context) {
        (context.applicationContext as ComponentApplication).androidInjector.maybeInject(this)
        super.onAttach(context)
    }

    override fun onStop() {
        onStopDisposables.clear()
        super.onStop()
    }
}
