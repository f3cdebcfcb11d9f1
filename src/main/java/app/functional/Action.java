/*
 * A callback with no arguments whose run may throw OperationApplicationException or
 * RemoteException.
 */
package app.functional;

import android.content.OperationApplicationException;
import android.os.RemoteException;

public interface Action {

    void run() throws OperationApplicationException, RemoteException;
}
