package app.pinch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import a3.AbstractSequence;
import app.api.ApiClient;
import app.database.AppSettings;
import app.functional.Action;
import app.functional.ItemPredicate;
import app.sales.ConfigManager;
import eventbus.EventBus;
import h7.CompositeDisposable;
import hd.Logger;
import hd.LoggerFactory;
import m7.ActionSubscriber;
import n7.SourceObservable;
import no.ralmelin.android.support.bundle.Fragment;
import q7.FilterSource;
import q7.TicketSource;
import ra.ResourceProvider;
import reactive.subject.Subject;

/**
 * Base fragment that disposes subscriptions in matching lifecycle callbacks and publishes started
 * and resumed state.
 */
public abstract class BaseFragment extends Fragment {

    public static final Logger LOG = LoggerFactory.getLogger(BaseFragment.class);

    public final CompositeDisposable pauseDisposables = new CompositeDisposable();

    public final CompositeDisposable stopDisposables = new CompositeDisposable();

    public final CompositeDisposable destroyDisposables = new CompositeDisposable();

    // Emits true in onStart() and false in onStop()
    public final Subject<Boolean> startedSubject = new Subject<>();

    // Emits true in onResume() and false in onPause()
    public final Subject<Boolean> resumedSubject = new Subject<>();

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the fields below are set before any lifecycle
        // code uses them.
        AbstractSequence.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        destroyDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Emitted before disposing so subscribers still attached see the pause.
        resumedSubject.onNext(false);

        // CompositeDisposable disposal is permanent; additions after this are disposed at once, so
        // this set does not work again after the first pause.
        pauseDisposables.dispose();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumedSubject.onNext(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        startedSubject.onNext(true);
    }

    @Override
    public void onStop() {
        // Same ordering as onPause: notify first, then dispose stop-scoped subscriptions.
        startedSubject.onNext(false);

        stopDisposables.dispose();
        super.onStop();
    }

    /**
     * Runs the action once, at the first started event that is true, which may be after a later
     * onStart.
     */
    @SuppressLint("CheckResult")
    public final void subscribeOnce(Action action) {
        BooleanPredicate predicate = new BooleanPredicate();
        FilterSource started = new FilterSource<>(startedSubject, predicate);
        TicketSource first = new TicketSource<>(started);
        new SourceObservable<>(first).subscribe(new ActionSubscriber(action));
    }

    public final void sendAction(final EventBus eventBus) {
        // Posts a new EmptyValue on the event bus once the fragment is started.
        subscribeOnce(new ActionRunnable<>(eventBus, new EmptyValue()));
    }

    public static final class EmptyValue {
    }

    public static final class ActionRunnable<T> implements Action {

        public final EventBus eventBus;

        public final T value;

        @SuppressWarnings("unchecked")
        public ActionRunnable(EventBus eventBus, EmptyValue value) {
            this.eventBus = eventBus;
            this.value = (T) value;
        }

        @Override
        public void run() {
            eventBus.post(value);
        }
    }

    public static final class BooleanPredicate implements ItemPredicate<Boolean> {
        @Override
        public boolean test(Boolean aBoolean) {
            return aBoolean;
        }
    }

    public AppSettings navigator;
    public ConfigManager preferences;
    public ResourceProvider resources;
    public ApiClient sessionStore;
    public EventBus dispatcher;
}
