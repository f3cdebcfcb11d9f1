/*
 * Receives incoming binder calls for a camera-change callback. Transaction code 1 carries one
 * CameraPosition, which is unpacked and passed to the listener held by the concrete subclass. Any
 * other code is declined by returning false.
 */
package app.map.delegate;

import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;

import internal.ParcelUtil;
import listener.OnCameraChangeListener;
import stub.RemoteStubBase;

public abstract class CameraChangeListenerStub extends RemoteStubBase {
    public CameraChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraChangeListener", 2);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        CameraPosition cameraPosition = (CameraPosition) ParcelUtil.readTypedObject(data, CameraPosition.CREATOR);
        ParcelUtil.enforceNoDataAvail(data);
        ((OnCameraChangeListener) this).listener.onCameraChange(cameraPosition);
        reply.writeNoException();
        return true;
    }
}
