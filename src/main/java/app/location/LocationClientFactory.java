package app.location;

import android.content.Context;
import android.os.Looper;

import app.gac.ConnectionFailureListener;
import app.gac.ConnectionListener;
import app.gac.common.ClientConfig;

public final class LocationClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    /**
     * The options argument is not passed on to the client.
     */
    @Override
    public final com.google.android.gms.common.api.a_2.e c(Context context, Looper looper, ClientConfig config,
            Object options, ConnectionListener connectionListener, ConnectionFailureListener failureListener) {
        return new LocationClientImpl(context, looper, config, connectionListener, failureListener);
    }
}
