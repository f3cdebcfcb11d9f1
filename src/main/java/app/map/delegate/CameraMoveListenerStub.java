/*
 * Receives incoming binder calls for a camera-move callback. Only transaction code 1 is handled;
 * it carries no arguments, notifies the subclass's listener and then writes an empty success
 * reply.
 */
package app.map.delegate;

import android.os.Parcel;

import listener.OnCameraMoveListener;
import stub.RemoteStubBase;

public abstract class CameraMoveListenerStub extends RemoteStubBase {
    public CameraMoveListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener", 2);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        ((OnCameraMoveListener) this).listener.onCameraMove();
        reply.writeNoException();
        return true;
    }
}
