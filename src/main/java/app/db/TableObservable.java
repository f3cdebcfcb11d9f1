package app.db;

import java.util.concurrent.atomic.AtomicReference;

import app.flow.EmitterSource;
import app.flow.create.CreateFlowable;
import app.flow.disposables.DisposableHandle;
import app.flow.disposables.HeldDisposable;
import app.flow.disposables.RunnableDisposable;
import app.flow.state.DisposableMarker;
import app.functional.Action;

public final class TableObservable implements EmitterSource<Object> {

    public final Database database;
    public final String[] tableNames;

    public final void subscribe(CreateFlowable.BaseEmitter emitter) {
        InvalidationObserver invalidationObserver = new InvalidationObserver(tableNames, emitter);
        // When the emitter is already cancelled the observer is never registered, and the check
        // below also suppresses the initial signal.
        if (!emitter.isCancelled()) {
            database.invalidationTracker.addObserver(invalidationObserver);
            InvalidationDisposable invalidationDisposable = new InvalidationDisposable(this, invalidationObserver);
            HeldDisposable<Action> disposable = new RunnableDisposable(invalidationDisposable);
            // Atomically install the new disposable in the emitter, disposing the one it replaces
            replace:
            while (true) {
                AtomicReference reference = emitter.disposable;
                DisposableHandle previous = (DisposableHandle) reference.get();
                // Emitter already disposed: the new handle is disposed at once, so the observer
                // added above is removed again and the loop ends.
                if (previous == DisposableMarker.DISPOSED) {
                    disposable.dispose();
                    break;
                }
                while (true) {
                    int swapped;
                    // A failed compareAndSet while the reference still holds previous is retried;
                    // if another thread changed it, the outer loop rereads the value and checks
                    // for the disposed marker again.
                    if (reference.compareAndSet(previous, disposable)) {
                        swapped = 1;
                    } else {
                        if (reference.get() == previous) {
                            continue;
                        }
                        swapped = 0;
                    }
                    if (swapped != 0) {
                        // The replaced handle is disposed, so only the newest registration stays
                        // attached to the emitter.
                        if (previous != null) {
                            previous.dispose();
                        }
                        break replace;
                    }
                    break;
                }
            }
        }
        if (!emitter.isCancelled()) {
            emitter.onNext(ChangeSignal.INSTANCE);
        }
    }

    public TableObservable(Database database, String[] tableNames) {
        this.tableNames = tableNames;
        this.database = database;
    }
}
