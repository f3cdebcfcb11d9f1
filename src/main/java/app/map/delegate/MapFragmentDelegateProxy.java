/*
 * Forwards a map fragment's lifecycle and setup calls across a binder to a remote fragment
 * delegate. Most calls, including each lifecycle step, go through transactOneway with at most a
 * few wrappers, options or a Bundle as arguments, and read nothing back. Only restoreState and
 * onCreateView wait for a reply: the first may fill the caller's Bundle from it, and the second
 * returns the remote side's view wrapper. Nothing here checks the order of lifecycle calls; they
 * are sent in whatever order the caller makes them.
 */
package app.map.delegate;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import internal.ParcelUtil;
import listener.OnMapReadyCallback;
import proxy.RemoteProxyBase;
import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperView;

public final class MapFragmentDelegateProxy extends RemoteProxyBase implements MapFragmentDelegate {

    public MapFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 4);
    }

    @Override
    public final void onPause() {
        transactOneway(obtainAndWriteInterfaceToken(), 6);
    }

    @Override
    public final void restoreState(Bundle bundle) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeTypedObject(data, bundle);
        Parcel reply = transactAndReadException(data, 10);
        // A nonzero int in the reply means Bundle data follows, and it is read into the same
        // Bundle object that was sent; a zero leaves that Bundle untouched. The bundle must
        // therefore not be null whenever the remote side answers with data.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onResume() {
        transactOneway(obtainAndWriteInterfaceToken(), 16);
    }

    @Override
    public final ObjectWrapper onCreateView(ObjectWrapperView inflaterWrapper, ObjectWrapperView containerWrapper, Bundle bundle) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The inflater wrapper, container wrapper and bundle are written in this fixed order, and
        // the remote side reads them in the same order.
        ParcelUtil.writeStrongInterface(data, inflaterWrapper);
        ParcelUtil.writeStrongInterface(data, containerWrapper);
        ParcelUtil.writeTypedObject(data, bundle);
        Parcel reply = transactAndReadException(data, 4);
        // The returned binder becomes an ObjectWrapper through ObjectWrapper.Stub.asInterface. The
        // reply is recycled only after that read.
        ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return objectWrapper;
    }

    @Override
    public final void onDestroy() {
        transactOneway(obtainAndWriteInterfaceToken(), 8);
    }

    @Override
    public final void onLowMemory() {
        transactOneway(obtainAndWriteInterfaceToken(), 9);
    }

    @Override
    public final void onStop() {
        transactOneway(obtainAndWriteInterfaceToken(), 14);
    }

    @Override
    public final void onStart() {
        transactOneway(obtainAndWriteInterfaceToken(), 7);
    }

    @Override
    public final void onStartDrawing() {
        transactOneway(obtainAndWriteInterfaceToken(), 5);
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
        Parcel data = obtainAndWriteInterfaceToken();
        // The callback goes as a binder, so the ready notification arrives later as an incoming
        // call, not as a return value of this one-way send.
        ParcelUtil.writeStrongInterface(data, onMapReadyCallback);
        transactOneway(data, 12);
    }

    @Override
    public final void onStopView() {
        transactOneway(obtainAndWriteInterfaceToken(), 15);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel data = obtainAndWriteInterfaceToken();
        // The bundle is only sent; no reply is read, so nothing from the remote side is written
        // back into this Bundle here.
        ParcelUtil.writeTypedObject(data, bundle);
        transactOneway(data, 13);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtil.writeTypedObject(data, bundle);
        transactOneway(data, 3);
    }

    @Override
    public final void onInflate(ObjectWrapperView objectWrapperView, GoogleMapOptions googleMapOptions, Bundle bundle) {
        Parcel data = obtainAndWriteInterfaceToken();
        // The view wrapper, map options and bundle are written in this fixed order, matching the
        // parameter order.
        ParcelUtil.writeStrongInterface(data, objectWrapperView);
        ParcelUtil.writeTypedObject(data, googleMapOptions);
        ParcelUtil.writeTypedObject(data, bundle);
        transactOneway(data, 2);
    }
}
