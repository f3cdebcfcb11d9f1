package app.db;

import app.functional.Action;

public final class InvalidationDisposable implements Action {

    public final TableObservable tableObservable;
    /**
     * Holds the observer passed in; run removes this exact instance, so it has to be the one that
     * was added.
     */
    public final PeriodUnit.Observer periodUnit;

    @Override
    public final void run() {
        tableObservable.database.invalidationTracker.removeObserver(periodUnit);
    }

    public InvalidationDisposable(TableObservable tableObservable, InvalidationObserver observer) {
        this.tableObservable = tableObservable;
        this.periodUnit = observer;
    }
}
