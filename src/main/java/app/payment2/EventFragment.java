/*
 * Base fragment that can post a BackEvent, tagged with its own runtime class, to the shared event
 * bus.
 */
package app.payment2;

import bus.DefaultEventBus;
import events.BackEvent;
import app.pinch.BaseFragment;

public abstract class EventFragment<T> extends BaseFragment {

    public final void postEvent() {
        DefaultEventBus.INSTANCE.post(new BackEvent(getClass()));
    }
}
