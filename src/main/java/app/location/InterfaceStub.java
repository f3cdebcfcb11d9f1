package app.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

    /**
     * attachInterface lets local callers that query this descriptor get this object directly
     * instead of a proxy.
     */
    public InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above the user range are system transactions handled by Binder itself
        if (code > LAST_CALL_TRANSACTION) {
            // If Binder handles the system code the call ends here; otherwise the code still
            // reaches dispatchTransaction.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // User codes must carry this interface's token; enforceInterface throws
            // SecurityException on a mismatch, so such calls never reach dispatchTransaction.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    final public IBinder asBinder() {
        return this;
    }
}
