/*
 * Drives a client connection through a state object held in the volatile field state, which starts
 * as a DisconnectedState. Connection callbacks take the shared lock and forward to whatever the
 * current state is, while blockingConnect waits on that lock's condition until the state is no
 * longer a ConnectingState. Deferred work is posted to ManagerHandler as StateTask messages and
 * runs under the same lock only if the state has not changed. setFailureResult records the error,
 * resets the state to a new DisconnectedState and wakes any waiters.
 */
package app.gac;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class GACStateManager implements ClientConnection, ApiConnectionCallbacks {
    public final Lock lock;
    public final Map apiClients;
    public int generation;
    public final Context context;
    public final r2.e clientFactory;
    public final Map clientsByKey;
    public final u2.d_2 clientSettings;
    public final com.google.android.gms.common.api.a_2.a_3 apiBuilder;
    @NotOnlyInitialized
    public volatile ConnectionState state;
    public final ApiClientImpl host;
    public final ClientCallbacks callbacks;
    public final Condition stateChanged;
    public final ManagerHandler handler;
    /**
     * Emptied by clearResults, but only when the state's disconnect returns true.
     */
    public final HashMap cachedResults = new HashMap();
    /**
     * Returned by blockingConnect when the wait ends outside ConnectedState; while it is null a
     * new result with code 13 is returned.
     */
    public r2.a_2 lastError = null;

    public GACStateManager(Context context, ApiClientImpl host, Lock lock, Looper looper, r2.d_2 availability, Map clientsByKey, u2.d_2 clientSettings, Map apiClients, com.google.android.gms.common.api.a_2.a_3 apiBuilder, ArrayList callbacksList, ClientCallbacks callbacks) {
        this.context = context;
        this.lock = lock;
        this.clientFactory = availability;
        this.clientsByKey = clientsByKey;
        this.clientSettings = clientSettings;
        this.apiClients = apiClients;
        this.apiBuilder = apiBuilder;
        this.host = host;
        this.callbacks = callbacks;
        int size = callbacksList.size();
        for (int i = 0; i < size; i++) {
            ((ApiCallbacksAdapter) callbacksList.get(i)).listener = this;
        }
        this.handler = new ManagerHandler(this, looper);
        // The condition belongs to the shared lock, so await and signalAll are tied to that lock.
        this.stateChanged = lock.newCondition();
        // The starting DisconnectedState is created after the handler and the condition exist.
        this.state = new DisconnectedState(this);
    }

    @Override // app.gac.ClientConnection
    public final r2.a_2 blockingConnect() {
        connect();
        // The loop ends once setFailureResult or another transition replaces the ConnectingState
        // and the condition is signalled.
        while (this.state instanceof ConnectingState) {
            try {
                this.stateChanged.await();
            } catch (InterruptedException e) {
                // The interrupt flag is set again before a result with code 15 is returned, so
                // callers further up can still see the interruption.
                Thread.currentThread().interrupt();
                return new r2.a_2(15, null);
            }
        }
        if (this.state instanceof ConnectedState) {
            return r2.a_2.j;
        }
        // For example, after setFailureResult(x) the wait ends in a DisconnectedState and x is
        // returned.
        r2.a_2 error = this.lastError;
        return error != null ? error : new r2.a_2(13, null);
    }

    @Override // app.gac.ClientConnection
    public final void connect() {
        this.state.connect();
    }

    @Override // app.gac.ClientConnection
    public final com.google.android.gms.common.api.internal.a_2 enqueue(com.google.android.gms.common.api.internal.a_2 apiMethod) {
        apiMethod.i();
        return this.state.execute(apiMethod);
    }

    @Override // app.gac.ClientConnection
    public final boolean hasPending(SignInListener listener) {
        return false;
    }

    @Override // app.gac.ClientConnection
    public final boolean isConnected() {
        return this.state instanceof ConnectedState;
    }

    @Override // app.gac.ApiConnectionCallbacks
    public final void onConnected(Bundle bundle) {
        // Each connection callback holds the shared lock while it forwards, so setFailureResult or
        // a handler task cannot swap the state in the middle of the call.
        this.lock.lock();
        try {
            this.state.onConnected(bundle);
        } finally {
            this.lock.unlock();
        }
    }

    @Override // app.gac.ApiConnectionCallbacks
    public final void onConnectionSuspended(int i) {
        this.lock.lock();
        try {
            this.state.onConnectionSuspended(i);
        } finally {
            this.lock.unlock();
        }
    }

    @Override // app.gac.ClientConnection
    public final void onStop() {
    }

    @Override // app.gac.ApiConnectionCallbacks
    public final void onApiFailure(r2.a_2 result, com.google.android.gms.common.api.a_2 api, boolean z) {
        this.lock.lock();
        try {
            this.state.onConnectionFailed(result, api, z);
        } finally {
            this.lock.unlock();
        }
    }

    @Override // app.gac.ClientConnection
    public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        // Nested lines use the prefix plus two spaces: each api's field c is printed, then the
        // client looked up by its b dumps itself at the deeper indent.
        String concat = String.valueOf(prefix).concat("  ");
        printWriter.append((CharSequence) prefix).append("mState=").println(this.state);
        Iterator it = this.apiClients.keySet().iterator();
        while (it.hasNext()) {
            com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) it.next();
            printWriter.append((CharSequence) prefix).append(api.c).println(":");
            com.google.android.gms.common.api.a_2.e client = (com.google.android.gms.common.api.a_2.e) this.clientsByKey.get(api.b);
            u2.o_2.g(client);
            client.g(concat, printWriter);
        }
    }

    @Override // app.gac.ClientConnection
    public final void clearResults() {
        if (this.state.disconnect()) {
            this.cachedResults.clear();
        }
    }

    public final void postCallback(StateTask task) {
        // Message 1 carries the task, and ManagerHandler runs it later on the looper thread only
        // if the state is still the one the task needs.
        this.handler.sendMessage(this.handler.obtainMessage(1, task));
    }

    public final void setFailureResult(r2.a_2 result) {
        this.lock.lock();
        try {
            // The error, the new state, begin and signalAll all happen under the lock, so a woken
            // blockingConnect sees the new state and the recorded error together.
            this.lastError = result;
            this.state = new DisconnectedState(this);
            this.state.begin();
            this.stateChanged.signalAll();
        } finally {
            this.lock.unlock();
        }
    }
}
