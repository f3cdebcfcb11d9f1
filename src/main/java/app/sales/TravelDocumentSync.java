/*
 * Builds a retrying stream that fetches the user's travel documents from the API. observeDocuments
 * chains its stages in order: it maps the response with a tagged function, takes the first item or
 * fails, passes through a delay stage on a shared scheduler, runs an error callback, resumes on
 * exceptions with a fallback action, takes the first element, and wraps everything in a retry-when
 * stage driven by a sync function. Each call builds a fresh chain.
 */
package app.sales;

import api.pta.PtaService;
import app.model.TravelDocument;
import app.util.Pair;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.payment2.TaggedFunction;
import observables.FirstElement;
import observables.FirstOrError;
import observables.ObservableMap;
import observables.OnExceptionResumeNext;
import operators.ObservableDelay;
import operators.ObservableDoOnError;
import reactive.Observable;
import reactive.Scheduler;
import reactive.Single;
import retry.RetryWhen;
import lazy.Singletons;
import support.IndexedAction;

public final class TravelDocumentSync {
    public final PtaService api;
    public final String userId;
    public final Pair<Long, TimeUnit> timeout;
    public final Pair<Long, TimeUnit> retryDelay;

    public final RetryWhen observeDocuments() {
        Single<List<TravelDocument>> documents = this.api.getTransportMeans(this.userId);
        TaggedFunction mapper = new TaggedFunction(3, this);
        Observable observable = documents.toObservable();
        observable.getClass();
        ObservableMap mapped = new ObservableMap<>(observable, mapper);
        FirstOrError first = new FirstOrError<>(mapped);
        Pair<Long, TimeUnit> timeout = this.timeout;
        // The timeout pair is split into an amount and a unit, for example (5, SECONDS), and both
        // go to the delay stage together with the scheduler.
        long time = timeout.first.longValue();
        TimeUnit unit = timeout.second;
        Scheduler scheduler = Singletons.secondary;
        // These checks throw NullPointerException while the chain is being built, before the delay
        // stage is created.
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        ObservableDelay delayed = new ObservableDelay<>(first, time, unit, scheduler);
        SyncFunction onError = new SyncFunction(1);
        ObservableDoOnError logged = new ObservableDoOnError<>(delayed, onError);
        IndexedAction fallback = new IndexedAction(19);
        OnExceptionResumeNext resumed = new OnExceptionResumeNext<>(logged, fallback);
        FirstElement element = new FirstElement<>(resumed);
        SyncFunction retry = new SyncFunction(2);
        return new RetryWhen<>(element, retry);
    }

    public TravelDocumentSync(PtaService api, String userId, Pair<Long, TimeUnit> timeout, Pair<Long, TimeUnit> retryDelay) {
        this.api = api;
        this.userId = userId;
        this.timeout = timeout;
        this.retryDelay = retryDelay;
    }
}
