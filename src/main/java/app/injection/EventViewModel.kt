package app.injection

import androidx.lifecycle.ViewModel
import f7.p
import m7.k_2
import q7.q_2

abstract class EventViewModel<StateT, EventT : Any> constructor(
    initialState: StateT,
    computationScheduler: p
) : ViewModel() {
    @JvmField
    val stateRelay: z6.b_2<StateT> = z6.b_2()

    @JvmField
    val eventRelay: z6.c_2<EventT> = z6.c_2()

    @JvmField
    val disposables: h7.b_2 = h7.b_2()

    init {
        // Folds each incoming event into the current state and publishes the result to stateRelay.
        val observed = eventRelay.f(computationScheduler)
        // The initial state seeds the scan, so the first event is folded into it.
        val scanned = q7.c_2(q_2(observed, k7.a_2.f_2(initialState), ::processEvent))
        val observer = k_2(stateRelay)
        scanned.c(observer)
        // Keeping the observer in disposables lets onCleared end the subscription along with the
        // view model.
        disposables.b(observer)
    }

    fun sendEvent(event: EventT) {
        eventRelay.accept(event)
    }

    abstract fun processEvent(state: StateT, event: EventT): StateT

    final override fun onCleared() {
        disposables.d()
    }
}
