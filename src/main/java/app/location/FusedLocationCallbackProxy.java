package app.location;

import android.os.IBinder;

import app.gac.binder.InterfaceProxy;

/**
 * Client-side proxy for the fused location callback interface, bound to that descriptor.
 */
public final class FusedLocationCallbackProxy extends InterfaceProxy implements FusedLocationCallback {
    public FusedLocationCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 3);
    }
}
