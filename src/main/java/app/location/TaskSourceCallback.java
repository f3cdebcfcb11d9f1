package app.location;

import app.tasks.ResultSource;

/**
 * Keeps the result source that this callback's responses complete.
 */
public final class TaskSourceCallback extends CallbackStubBase {
    public final ResultSource taskSource;

    public TaskSourceCallback(ResultSource taskSource) {
        super();
        this.taskSource = taskSource;
    }
}
