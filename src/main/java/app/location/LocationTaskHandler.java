package app.location;

import android.location.Location;

import java.util.Objects;

import app.tasks.CancelListener;
import app.tasks.ResultContinuation;
import app.tasks.ResultSource;
import app.tasks.TaskResult;

public final class LocationTaskHandler implements CancelListener, ResultContinuation {

    public final ResultSource taskSource;

    @Override
    public final void onCancelled() {
        this.taskSource.task.cancel();
    }

    /**
     * Runs once the underlying task finishes; requireNonNull makes a failed task without an
     * exception throw NullPointerException instead of completing the source with null. The
     * returned value is null.
     */
    @Override
    public final Object then(TaskResult result) {
        com.google.android.gms.common.api.a_2 api = FusedLocationClient.API;
        if (result.isSuccessful()) {
            this.taskSource.setResult((Location) result.getResult());
        } else {
            Exception exception = result.getException();
            Objects.requireNonNull(exception);
            this.taskSource.setException(exception);
        }
        return null;
    }

    public LocationTaskHandler(ResultSource taskSource) {
        this.taskSource = taskSource;
    }
}
