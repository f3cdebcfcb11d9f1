package app.location;

import app.gac.ListenerRegistration;

/**
 * Owner of one listener registration that can be swapped or cancelled.
 */
public interface RequestHolder {
    void cancel();

    void setRequest(ListenerRegistration registration);

    ListenerRegistration getRequest();
}
