package app.location;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.location.LocationResult;

import java.util.List;

import app.gac.ListenerRegistration;
import app.gac.common.Checks;
import app.location.api.LocationListenerBase;
import app.tasks.ResultSource;

public final class CurrentLocationCallback extends LocationListenerBase {

    public final LocationClientImpl client;
    public final ResultSource taskSource;

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        List list = locationResult.f;
        int size = list.size();
        // Takes the last entry of the result list, or null when the list is empty; for a list of
        // three locations that is index 2.
        Location location = size == 0 ? null : (Location) list.get(size - 1);
        this.taskSource.setResult(location);
        try {
            LocationClientImpl locationClient = this.client;
            // Removal is keyed by this listener and the same type string; its outcome goes to a
            // fresh result source nobody holds, and a RemoteException is ignored because the
            // caller's result was already set above.
            Checks.checkNotEmpty("Listener type must not be empty", "GetCurrentLocation");
            locationClient.removeListener(new ListenerRegistration.Key<>(this, "GetCurrentLocation"), false,
                    new ResultSource<>());
        } catch (RemoteException ignored) {
        }
    }

    public CurrentLocationCallback(LocationClientImpl client, ResultSource taskSource) {
        super();
        this.client = client;
        this.taskSource = taskSource;
    }
}
