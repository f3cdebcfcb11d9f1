package events;

/**
 * Bus event: the chosen route of the ticket selection is to be cleared.
 */
public final class ResetEvent {
}
