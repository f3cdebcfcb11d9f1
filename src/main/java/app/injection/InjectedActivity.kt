/*
 * Base activity that receives Dagger-injected dependencies and offers three disposable containers
 * cleared at successive lifecycle steps, so subscriptions can be tied to pause, stop or destroy.
 */
package app.injection

import app.viewmodel.ViewModelFactory
import dagger.android.HasAndroidInjector
import dagger.android.DispatchingAndroidInjector
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import no.ralmelin.android.activity.BaseActivity

open class InjectedActivity : BaseActivity(), HasAndroidInjector {
    @JvmField
    val firstDisposables = CompositeDisposable()

    @JvmField
    val secondDisposables = CompositeDisposable()

    @JvmField
    val thirdDisposables = CompositeDisposable()

    @set:Inject
    lateinit var supportInjector: DispatchingAndroidInjector<Any>

    @set:Inject
    lateinit var viewModelFactory: ViewModelFactory

    @set:Inject
    lateinit var mainThreadScheduler: Scheduler

    /**
     * Subscriptions added to firstDisposables end at every pause; clear() leaves the container
     * usable, so they can be added again after resuming.
     */
    final override fun onPause() {
        firstDisposables.clear()
        super.onPause()
    }

    final override fun onStop() {
        secondDisposables.clear()
        super.onStop()
    }

    final override fun onDestroy() {
        thirdDisposables.clear()
        super.onDestroy()
    }


    final override fun androidInjector() = supportInjector
}
