package app.location;

import app.gac.ListenerRegistration;
import app.gac.RemoteCall;
import app.tasks.ResultSource;

public final class RequestHolderImpl implements RemoteCall, RequestHolder {

    public final FusedLocationClient client;
    public boolean active;
    public ListenerRegistration request;

    @Override
    public final void accept(Object clientObject, Object sourceObject) {
        LocationClientImpl locationClient = (LocationClientImpl) clientObject;
        ResultSource taskSource = (ResultSource) sourceObject;
        ListenerRegistration.Key key;
        boolean wasActive;
        // Clearing listener and key under the lock means a second accept finds no key and reports
        // FALSE instead of removing twice.
        synchronized (this) {
            ListenerRegistration registration = this.request;
            key = registration.key;
            wasActive = this.active;
            registration.listener = null;
            registration.key = null;
        }
        // With no key nothing is registered, so the result is FALSE and the client is not
        // contacted.
        if (key == null) {
            taskSource.trySetResult(Boolean.FALSE);
        } else {
            locationClient.removeListener(key, wasActive, taskSource);
        }
    }

    @Override
    public final void cancel() {
        ListenerRegistration.Key key;
        synchronized (this) {
            // active becomes false before the key is read, so a later accept passes false to
            // removeListener.
            this.active = false;
            key = this.request.key;
        }
        if (key != null) {
            this.client.b(key, 2441);
        }
    }

    @Override
    public final synchronized ListenerRegistration getRequest() {
        return this.request;
    }

    @Override
    public final synchronized void setRequest(ListenerRegistration registration) {
        ListenerRegistration current = this.request;
        // Passing the same instance changes nothing; otherwise the old registration's listener and
        // key are cleared before it is replaced.
        if (current != registration) {
            current.listener = null;
            current.key = null;
            this.request = registration;
        }
    }

    public RequestHolderImpl(FusedLocationClient fusedLocationClient, ListenerRegistration registration) {
        this.client = fusedLocationClient;
        this.active = true;
        this.request = registration;
    }
}
