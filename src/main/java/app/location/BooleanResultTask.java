package app.location;

import app.gac.ResultCallbackBase;
import app.tasks.ResultSource;

/**
 * Holds the value to report on success along with the result source to complete.
 */
public final class BooleanResultTask extends ResultCallbackBase {
    public final ResultSource taskSource;
    public final Object value;

    public BooleanResultTask(Boolean bool, ResultSource taskSource) {
        super();
        this.value = bool;
        this.taskSource = taskSource;
    }
}
