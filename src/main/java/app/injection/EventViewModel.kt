/*
 * Keeps a screen state as a running fold over events: sendEvent feeds eventRelay, the init chain
 * reduces each event through processEvent on the computation scheduler, and stateRelay replays the
 * latest result to subscribers.
 */
package app.injection

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

abstract class EventViewModel<StateT : Any, EventT : Any> constructor(
    initialState: StateT,
    computationScheduler: Scheduler
) : ViewModel() {
    @JvmField
    val stateRelay: BehaviorRelay<StateT> = BehaviorRelay.create()

    @JvmField
    val eventRelay: PublishRelay<EventT> = PublishRelay.create()

    @JvmField
    val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Folds each incoming event into the current state and publishes the result to stateRelay.
        val observed = eventRelay.observeOn(computationScheduler)
        // The scan seed is emitted on subscription, so stateRelay holds initialState from
        // construction; equal successive states are dropped.
        val scanned = observed.scan(initialState, ::processEvent).distinctUntilChanged()
        val observer = scanned.subscribe(stateRelay)
        disposables.add(observer)
    }

    fun sendEvent(event: EventT) {
        eventRelay.accept(event)
    }

    abstract fun processEvent(state: StateT, event: EventT): StateT

    final override fun onCleared() {
        disposables.clear()
    }
}
