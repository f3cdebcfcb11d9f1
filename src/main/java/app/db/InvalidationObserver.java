package app.db;

import java.util.Set;

import app.flow.Emitter;
import app.flow.create.CreateFlowable;

public final class InvalidationObserver extends PeriodUnit.Observer {

    public final Emitter emitter;

    @Override
    public final void onInvalidated(Set<String> set) {
        // Skips emission once the subscriber has cancelled; the cast requires the emitter to be a
        // BaseEmitter.
        if (!((CreateFlowable.BaseEmitter) emitter).isCancelled()) {
            emitter.onNext(ChangeSignal.INSTANCE);
        }
    }

    public InvalidationObserver(String[] tables, CreateFlowable.BaseEmitter emitter) {
        super(tables);
        this.emitter = emitter;
    }
}
