/*
 * Read access to a state: its segment and whether it is cancelled.
 */
package app.coroutines;

public interface StateSnapshot {
    Segment getState();

    boolean isCancelled();
}
