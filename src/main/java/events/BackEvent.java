package events;

/**
 * Bus event: the screen of class sourceType asks to go back (it is popped from the host's stack,
 * or the host closes when it is the last one).
 */
public final class BackEvent {

    public final Class<?> sourceType;

    public BackEvent(Class<?> sourceType) {
        this.sourceType = sourceType;
    }
}
