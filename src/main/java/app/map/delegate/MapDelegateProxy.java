/*
 * Sends map commands across a binder to a remote map delegate. Every method starts a Parcel with
 * obtainAndWriteInterfaceToken, writes its arguments in a fixed order and sends them under a fixed
 * transaction code. Commands sent through transactOneway read nothing back. Getters wait for a
 * reply, turn the returned binder or typed object into a local value and recycle the reply Parcel
 * before returning. A returned binder becomes either the same-process object itself or a new proxy
 * around it.
 */
package app.map.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import internal.DelegateConstants;
import internal.ParcelUtil;
import internal.PolylineDelegate;
import internal.PolylineDelegateProxy;
import internal.TileOverlayDelegate;
import internal.TileOverlayDelegateStub;
import listener.InfoWindowAdapter;
import listener.OnCameraChangeListener;
import listener.OnCameraIdleListener;
import listener.OnCameraMoveListener;
import listener.OnMapClickListener;
import listener.OnMapLongClickListener;
import model.PolylineOptions;
import model.TileOverlayOptions;
import proxy.RemoteProxyBase;
import wrapper.ObjectWrapper;

public final class MapDelegateProxy extends RemoteProxyBase implements MapDelegate {

    public MapDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 4);
    }

    @Override
    public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        Parcel data = obtainAndWriteInterfaceToken();
        // Passing the adapter as a strong interface lets the remote side call back into it. Those
        // calls come in through InfoWindowAdapterStub, which casts itself to this type.
        ParcelUtil.writeStrongInterface(data, infoWindowAdapter);
        transactOneway(data, 33);
    }

    @Override
    public final void moveCamera(ObjectWrapper objectWrapper) {
        Parcel data = obtainAndWriteInterfaceToken();
        // moveCamera and animateCamera send the same single wrapped argument. Only the code, 4
        // here and 5 there, tells the remote side which of the two to perform.
        ParcelUtil.writeStrongInterface(data, objectWrapper);
        transactOneway(data, 4);
    }

    @Override
    public final UiSettingsDelegate getUiSettings() throws RemoteException {
        UiSettingsDelegate uiSettingsDelegate;
        Parcel reply = transactAndReadException(obtainAndWriteInterfaceToken(), 25);
        IBinder binder = reply.readStrongBinder();
        // A null binder in the reply gives a null result rather than a proxy.
        if (binder == null) {
            uiSettingsDelegate = null;
        } else {
            // queryLocalInterface returns the object itself when the delegate lives in this
            // process, which avoids going through the binder. Otherwise a UiSettingsDelegateProxy
            // is built around the binder.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
            if (localInterface instanceof UiSettingsDelegate) {
                uiSettingsDelegate = (UiSettingsDelegate) localInterface;
            } else {
                uiSettingsDelegate = new UiSettingsDelegateProxy(binder);
            }
        }
        // Recycling comes only after the binder has been read; the returned delegate does not
        // depend on the Parcel afterwards.
        reply.recycle();
        return uiSettingsDelegate;
    }

    @Override
    public final void enableMyLocation() {
        Parcel data = obtainAndWriteInterfaceToken();
        // The field is read but its value is not used.
        int value = ParcelUtil.value;
        // The single argument is always 1, so this method cannot send any other value.
        data.writeInt(1);
        transactOneway(data, 22);
    }

    @Override
    public final void animateCamera(ObjectWrapper objectWrapper) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongInterface(data, objectWrapper);
        transactOneway(data, 5);
    }

    @Override
    public final PolylineDelegate addPolyline(PolylineOptions polylineOptions) throws RemoteException {
        PolylineDelegate polylineDelegate;
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeTypedObject(data, polylineOptions);
        // Unlike most commands, code 9 waits for a reply, because the remote side returns a binder
        // for the new polyline.
        Parcel reply = transactAndReadException(data, 9);
        IBinder binder = reply.readStrongBinder();
        // The field is read but its value is not used.
        int version = DelegateConstants.version;
        if (binder == null) {
            polylineDelegate = null;
        } else {
            // Same local-or-proxy choice as getUiSettings, keyed on the polyline descriptor. A
            // binder from another process becomes a PolylineDelegateProxy.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            if (localInterface instanceof PolylineDelegate) {
                polylineDelegate = (PolylineDelegate) localInterface;
            } else {
                polylineDelegate = new PolylineDelegateProxy(binder);
            }
        }
        reply.recycle();
        return polylineDelegate;
    }

    @Override
    public final void clear() {
        transactOneway(obtainAndWriteInterfaceToken(), 14);
    }

    @Override
    public final void setPadding(int bottom) {
        Parcel data = obtainAndWriteInterfaceToken();
        // Only the last of the four padding values is set.
        data.writeInt(0);
        data.writeInt(0);
        data.writeInt(0);
        // The caller's value always goes in the last of the four slots; for example,
        // setPadding(120) sends 0, 0, 0, 120.
        data.writeInt(bottom);
        transactOneway(data, 39);
    }

    @Override
    public final ProjectionDelegate getProjection() throws RemoteException {
        ProjectionDelegate projectionDelegate;
        Parcel reply = transactAndReadException(obtainAndWriteInterfaceToken(), 26);
        IBinder binder = reply.readStrongBinder();
        // Resolved like getUiSettings: a null binder gives null, a same-process object is used as
        // is, and anything else is wrapped in a ProjectionDelegateProxy.
        if (binder == null) {
            projectionDelegate = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
            if (localInterface instanceof ProjectionDelegate) {
                projectionDelegate = (ProjectionDelegate) localInterface;
            } else {
                projectionDelegate = new ProjectionDelegateProxy(binder);
            }
        }
        reply.recycle();
        return projectionDelegate;
    }

    @Override
    public final TileOverlayDelegate addTileOverlay(TileOverlayOptions tileOverlayOptions) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeTypedObject(data, tileOverlayOptions);
        Parcel reply = transactAndReadException(data, 13);
        // Here the binder-to-interface step is left to TileOverlayDelegateStub.asInterface instead
        // of the inline queryLocalInterface check the other getters use.
        TileOverlayDelegate tileOverlayDelegate = TileOverlayDelegateStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return tileOverlayDelegate;
    }

    @Override
    public final void setOnCameraIdleListener(OnCameraIdleListener onCameraIdleListener) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongInterface(data, onCameraIdleListener);
        // Listener transaction codes are not sequential (99, 97, 27); each must match its remote
        // method.
        transactOneway(data, 99);
    }

    @Override
    public final void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongInterface(data, onMapLongClickListener);
        // Long click uses code 29 and plain click code 28. Swapping them would register each
        // listener for the other event.
        transactOneway(data, 29);
    }

    @Override
    public final void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongInterface(data, onMapClickListener);
        transactOneway(data, 28);
    }

    @Override
    public final void setOnCameraMoveListener(OnCameraMoveListener onCameraMoveListener) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongInterface(data, onCameraMoveListener);
        transactOneway(data, 97);
    }

    @Override
    public final void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeStrongInterface(data, onCameraChangeListener);
        transactOneway(data, 27);
    }

    @Override
    public final CameraPosition getCameraPosition() throws RemoteException {
        Parcel reply = transactAndReadException(obtainAndWriteInterfaceToken(), 1);
        // The reply is read with CameraPosition.CREATOR, the same reader CameraChangeListenerStub
        // uses for incoming camera-change calls.
        CameraPosition cameraPosition = (CameraPosition) ParcelUtil.readTypedObject(reply, CameraPosition.CREATOR);
        reply.recycle();
        return cameraPosition;
    }
}
