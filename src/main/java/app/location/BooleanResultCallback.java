package app.location;

import androidx.activity.l_2;

import app.tasks.ResultSource;

public final class BooleanResultCallback extends FusedLocationCallbackStub {

    public final ResultSource taskSource;
    public final Object value;

    @Override
    public final void onFlush() {
    }

    @Override
    public final void onResult(StatusResult statusResult) {
        // Completes the task with the stored value when the status allows it, otherwise with the
        // status failure.
        l_2.v0(statusResult.status, this.value, this.taskSource);
    }

    public BooleanResultCallback(Boolean bool, ResultSource taskSource) {
        super();
        this.value = bool;
        this.taskSource = taskSource;
    }
}
