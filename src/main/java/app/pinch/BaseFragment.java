/*
 * Base fragment that ties Rx subscriptions and state signals to the Android lifecycle. Subclasses
 * add disposables to the set that matches when the work should end: the pause and stop sets are
 * cleared and reused, while the destroy set is disposed for good. Two BehaviorSubjects publish the
 * started and resumed state, and subscribeOnce uses the started one to hold an action until the
 * fragment has started. The application's injector is consulted on attach.
 */
package app.pinch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.ComponentApplication;
import app.api.ApiClient;
import app.database.AppSettings;
import app.functional.Action;
import app.functional.ItemPredicate;
import app.sales.ConfigManager;
import com.squareup.otto.Bus;
import io.reactivex.disposables.CompositeDisposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import androidx.fragment.app.Fragment;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public abstract class BaseFragment extends no.ralmelin.android.support.bundle.Fragment {

    public static final Logger LOG = LoggerFactory.getLogger(BaseFragment.class);

    /**
     * Cleared in onPause; for work that should live only while the fragment is resumed.
     */
    public final CompositeDisposable pauseDisposables = new CompositeDisposable();

    /**
     * Cleared in onStop; for work tied to the started state.
     */
    public final CompositeDisposable stopDisposables = new CompositeDisposable();

    /**
     * Disposed in onDestroy. After that, RxJava's CompositeDisposable disposes anything added to
     * it at once.
     */
    public final CompositeDisposable destroyDisposables = new CompositeDisposable();

    // Emits true in onStart() and false in onStop()
    public final Subject<Boolean> startedSubject = BehaviorSubject.create();

    // Emits true in onResume() and false in onPause()
    public final Subject<Boolean> resumedSubject = BehaviorSubject.create();

    @Override
    public void onAttach(Context context) {
        ((ComponentApplication) context.getApplicationContext()).androidInjector.maybeInject(this);
        // The injector is asked first, before the superclass's attach logic runs. The application
        // context must be a ComponentApplication, or the cast throws.
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy, so these subscriptions end before the superclass tears
        // down.
        destroyDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Observers get false before the pause-bound subscriptions are cleared, so any of those
        // subscriptions watching resumedSubject still see it.
        resumedSubject.onNext(false);

        // clear() (not dispose()) keeps the set usable for additions after the next resume.
        pauseDisposables.clear();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Emitted after super.onResume, so observers see true only once the superclass has
        // resumed.
        resumedSubject.onNext(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Emitted after super.onStart; any action waiting in subscribeOnce runs here.
        startedSubject.onNext(true);
    }

    @Override
    public void onStop() {
        startedSubject.onNext(false);

        // Mirrors onPause: false is published first, then the stop-bound subscriptions are cleared
        // and the set stays reusable.
        stopDisposables.clear();
        super.onStop();
    }

    @SuppressLint("CheckResult")
    public final void subscribeOnce(Action action) {
        // BehaviorSubject replays its latest value. If the fragment is already started, the action
        // runs as soon as it subscribes; otherwise it runs on the next onStart. False values are
        // filtered out, and take(1) ends the subscription after one run.
        BooleanPredicate predicate = new BooleanPredicate();
        Observable<Boolean> started = startedSubject.filter(predicate::test);
        Observable<Boolean> first = started.take(1);
        first.subscribe(started1 -> action.run());
    }

    public final void sendAction(final Bus eventBus) {
        // Posts a new EmptyValue to the bus once the fragment is started.
        subscribeOnce(new ActionRunnable<>(eventBus, new EmptyValue()));
    }

    public static final class EmptyValue {
    }

    /**
     * Action that posts a fixed value to an Otto bus each time it runs.
     */
    public static final class ActionRunnable<T> implements Action {

        public final Bus eventBus;

        public final T value;

        @SuppressWarnings("unchecked")
        public ActionRunnable(Bus eventBus, EmptyValue value) {
            this.eventBus = eventBus;
            // Unchecked cast, not checked at run time because of erasure; value always holds an
            // EmptyValue whatever T is.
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
            // Auto-unboxing means a null Boolean would throw NullPointerException here.
            return aBoolean;
        }
    }

    /**
     * Nothing in this class assigns these fields.
     */
    public AppSettings navigator;
    public ConfigManager preferences;
    public android.content.res.Resources resources;
    public ApiClient sessionStore;
    public Bus dispatcher;
}
