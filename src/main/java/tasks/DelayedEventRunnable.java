package tasks;

import com.squareup.otto.Bus;

/**
 * Posts an event on the bus when run; handed to Handler.postDelayed to deliver the event later
 * (kind 6: the delayed OrderChangedEvent that refreshes a shown order).
 */
public final class DelayedEventRunnable implements Runnable {

    public final int kind;
    public final Bus bus;
    public final Object event;

    public DelayedEventRunnable(int kind, Bus bus, Object event) {
        this.kind = kind;
        this.bus = bus;
        this.event = event;
    }

    @Override
    public void run() {
        bus.post(event);
    }
}
