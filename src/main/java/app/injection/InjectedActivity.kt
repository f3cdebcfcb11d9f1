package app.injection

import app.viewmodel.ViewModelFactory
import c7.f_2
import dagger.android.DispatchingAndroidInjector
import f7.p
import h7.b_2
import javax.inject.Inject
import no.ralmelin.android.activity.BaseActivity

open class InjectedActivity : BaseActivity(), f_2 {
    @JvmField
    val firstDisposables = b_2()

    @JvmField
    val secondDisposables = b_2()

    @JvmField
    val thirdDisposables = b_2()

    @set:Inject
    lateinit var supportInjector: DispatchingAndroidInjector<Any>

    @set:Inject
    lateinit var viewModelFactory: ViewModelFactory

    @set:Inject
    lateinit var mainThreadScheduler: p

    /**
     * Each bag is cleared before the superclass call in the matching lifecycle step: pause, stop,
     * then destroy.
     */
    final override fun onPause() {
        firstDisposables.d()
        super.onPause()
    }

    final override fun onStop() {
        secondDisposables.d()
        super.onStop()
    }

    final override fun onDestroy() {
        thirdDisposables.d()
        super.onDestroy()
    }


    /**
     * Hands the injected Dagger injector to the f_2 interface.
     */
    final override fun b() = supportInjector
}
