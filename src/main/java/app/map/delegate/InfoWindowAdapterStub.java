/*
 * Answers incoming binder calls that ask the app for an info-window view. Code 1 asks for the
 * whole window and code 2 for its contents. Both read one binder argument, wrap it in an
 * InfoWindowContentsHolder, call the matching method on the subclass's delegate and send the
 * resulting View back wrapped in an ObjectWrapperView. Any other code returns false, so the two
 * branches differ only in which delegate method they call.
 */
package app.map.delegate;

import android.os.Parcel;
import android.view.View;

import internal.ParcelUtil;
import internal.TileOverlayDelegate;
import internal.TileOverlayDelegateStub;
import listener.InfoWindowAdapter;
import model.InfoWindowContentsHolder;
import stub.RemoteStubBase;
import wrapper.ObjectWrapperView;

public abstract class InfoWindowAdapterStub extends RemoteStubBase {
    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 2);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            TileOverlayDelegate tileOverlayDelegate = TileOverlayDelegateStub.asInterface(data.readStrongBinder());
            ParcelUtil.enforceNoDataAvail(data);
            // The cast assumes the concrete subclass is an InfoWindowAdapter; any other subclass
            // would fail here with a ClassCastException.
            InfoWindowAdapter infoWindowAdapter = (InfoWindowAdapter) this;
            InfoWindowContentsHolder infoWindowContentsHolder = new InfoWindowContentsHolder(tileOverlayDelegate);
            View infoContents = infoWindowAdapter.delegate.getInfoContents(infoWindowContentsHolder);
            ObjectWrapperView objectWrapperView = new ObjectWrapperView<>(infoContents);
            // The exception header is written before the result, matching the order in which a
            // binder caller reads a reply.
            reply.writeNoException();
            ParcelUtil.writeStrongInterface(reply, objectWrapperView);
            return true;
        }
        TileOverlayDelegate tileOverlayDelegate = TileOverlayDelegateStub.asInterface(data.readStrongBinder());
        ParcelUtil.enforceNoDataAvail(data);
        InfoWindowAdapter infoWindowAdapter = (InfoWindowAdapter) this;
        InfoWindowContentsHolder infoWindowContentsHolder = new InfoWindowContentsHolder(tileOverlayDelegate);
        View infoWindow = infoWindowAdapter.delegate.getInfoWindow(infoWindowContentsHolder);
        ObjectWrapperView objectWrapperView = new ObjectWrapperView<>(infoWindow);
        reply.writeNoException();
        ParcelUtil.writeStrongInterface(reply, objectWrapperView);
        return true;
    }
}
