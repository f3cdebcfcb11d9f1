/*
 * Holds one final reference to a state snapshot.
 */
package app.coroutines;

public final class StateHolder {
    public final StateSnapshot state;

    public StateHolder(StateSnapshot state) {
        this.state = state;
    }
}
