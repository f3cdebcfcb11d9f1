package events;

/**
 * Bus event: the order shown on screen changed, or its time-dependent parts (prices, sale window)
 * are due for a refresh.
 */
public final class OrderChangedEvent {
}
