/*
 * Base for queued calls whose outcome goes to a task source: subclasses supply doExecute, and run
 * turns each failure into a call to the task source's c. A Status is wrapped in ApiException
 * first, while a RuntimeException is passed on unchanged.
 */
package app.gac;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public abstract class CallbackApiMethod extends FeatureAwareApiCall {
    public final u3.k_2 taskSource;

    public CallbackApiMethod(int i, u3.k_2 taskSource) {
        super(i);
        this.taskSource = taskSource;
    }

    public abstract void doExecute(ApiConnection connection) throws RemoteException;

    @Override // app.gac.QueuedApiCall
    public final void setFailure(Status status) {
        ApiException exception = new ApiException(status);
        this.taskSource.c(exception);
    }

    @Override // app.gac.QueuedApiCall
    public final void setException(RuntimeException runtimeException) {
        this.taskSource.c(runtimeException);
    }

    @Override // app.gac.QueuedApiCall
    public final void run(ApiConnection connection) throws DeadObjectException {
        try {
            doExecute(connection);
        } catch (DeadObjectException e) {
            // The failure is recorded before the DeadObjectException is rethrown, so the caller
            // still sees the dead connection; plain RemoteExceptions are absorbed here.
            setFailure(QueuedApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e2) {
            setFailure(QueuedApiCall.toStatus(e2));
        } catch (RuntimeException e3) {
            // Passing the exception straight to c has the same effect as calling setException.
            this.taskSource.c(e3);
        }
    }
}
