/*
 * Wraps one pending API method as a queued call with type code 1, runs it against a connection's
 * client and sends every failure back into that same method object through l. Remote errors and
 * runtime exceptions both become a Status before they reach l. registerWith records the method in
 * the pending-results map and sets up its removal depending on what e() reports.
 */
package app.gac;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class ApiCallRunner extends QueuedApiCall {
    public final com.google.android.gms.common.api.internal.a_2 pendingCall;

    public ApiCallRunner(p2.j_2 apiMethod) {
        super(1);
        this.pendingCall = apiMethod;
    }

    @Override // app.gac.QueuedApiCall
    public final void setFailure(Status status) {
        // An IllegalStateException thrown by l is only logged, so a failure that cannot be
        // delivered never reaches the caller.
        try {
            pendingCall.l(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override // app.gac.QueuedApiCall
    public final void setException(RuntimeException runtimeException) {
        // The status gets code 10 and a message made of the exception's simple class name and
        // localized message, for example "IllegalStateException: bad arg".
        Status status = new Status(10, runtimeException.getClass().getSimpleName() +
                ": " + runtimeException.getLocalizedMessage());
        try {
            pendingCall.l(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override // app.gac.QueuedApiCall
    public final void run(ApiConnection connection) throws DeadObjectException {
        try {
            com.google.android.gms.common.api.internal.a_2 apiMethod = pendingCall;
            com.google.android.gms.common.api.a_2.e client = connection.client;
            try {
                apiMethod.k(client);
            } catch (DeadObjectException e) {
                // The status is delivered first and the DeadObjectException is then rethrown so
                // the caller still learns of the dead connection; other RemoteExceptions stop
                // here.
                apiMethod.l(new Status(8, null, e.getLocalizedMessage()));
                throw e;
            } catch (RemoteException e2) {
                apiMethod.l(new Status(8, null, e2.getLocalizedMessage()));
            }
        } catch (RuntimeException e3) {
            setException(e3);
        }
    }

    @Override // app.gac.QueuedApiCall
    public final void registerWith(PendingResultsManager pendingResultsManager, boolean z) {
        Map map = pendingResultsManager.pendingResults;
        com.google.android.gms.common.api.internal.a_2 apiMethod = pendingCall;
        // The flag z is stored as the map value; PendingResultsManager.failAll fails entries whose
        // flag is true even when its own flag is false.
        map.put(apiMethod, z);
        RemoveCallback removeCallback = new RemoveCallback(pendingResultsManager, apiMethod);
        // The e() test and the callback registration happen together while a is held; if e() is
        // already true the entry is removed at once.
        synchronized (apiMethod.a) {
            if (apiMethod.e()) {
                removeCallback.a();
            } else {
                apiMethod.e.add(removeCallback);
            }
        }
    }
}
