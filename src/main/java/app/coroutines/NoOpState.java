/*
 * A state snapshot that wraps one segment and is never cancelled. Its toString keeps the default
 * Object form.
 */
package app.coroutines;

public final class NoOpState implements StateSnapshot {
    public final Segment state;

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    @Override
    public final Segment getState() {
        return this.state;
    }

    public NoOpState(Segment state) {
        this.state = state;
    }
}
