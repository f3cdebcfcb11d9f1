/*
 * Handles two events for the stop monitoring fragment: a location result and a pull-to-refresh.
 * For a location, it queries stops with an extra distance column computed from that point. It maps
 * the cursor, resolves the resulting value to a stop with findByNameAndZone, and on the main
 * thread either selects that stop or logs the error and opens the stop picker. A refresh reloads
 * departures only for the stop already held by the fragment.
 */
package app.realtime;

import android.location.Location;
import android.net.Uri;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import app.database.ContentGateway;
import app.payment2.TaggedFunction;
import args.ArgumentKey;
import app.order.Stop.StopContract;
import org.slf4j.Logger;
import mappers.ResultMapper;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;

public final class LocationRefreshHandler implements OnSuccessListener, SwipeRefreshLayout.OnRefreshListener {

    public final StopMonitoringFragment owner;

    public LocationRefreshHandler(StopMonitoringFragment stopMonitoringFragment) {
        this.owner = stopMonitoringFragment;
    }

    @Override
    public final void onSuccess(Object value) {
        Location location = (Location) value;
        ArgumentKey stopIdKey = StopMonitoringFragment.stopIdKey;
        StopMonitoringFragment stopFragment = this.owner;
        stopFragment.getClass();
        Logger logger = StopMonitoringFragment.log;
        // A null location means there is no fix, so the user chooses a stop by hand and no query
        // is made.
        if (location == null) {
            logger.getClass();
            stopFragment.openStopPicker();
            return;
        }
        location.getLatitude();
        location.getLongitude();
        logger.getClass();
        StopDataSource presenter = stopFragment.presenter;
        presenter.getClass();
        String[] projection = StopContract.stopProjection;
        // The extra column holds the distance to the current location
        Object[] stopProjection = Arrays.copyOf(projection, projection.length + 1);
        Object distSql = StopContract.distanceSql(new LatLng(location.getLatitude(), location.getLongitude()));
        stopProjection[stopProjection.length - 1] = (String) distSql;
        ContentGateway database = presenter.resolver;
        Uri uri = StopContract.buildSinglesUri(presenter.authority);
        ResultMapper cursorGMap = new ResultMapper(4);
        // The sort clause names the column distance, so the expression added to the projection
        // must be exposed under that name.
        Single returnCurs = database.query(uri, (String[]) stopProjection, null, null, "distance DESC");
        TaggedFunction taggedFunc = new TaggedFunction(6, cursorGMap);
        Single getter = returnCurs.map(taggedFunc);
        // The lookup casts its input to a Pair of String name and Integer zone, so the mapped
        // cursor result must have that shape.
        StopLookupFunction pairStop = new StopLookupFunction(presenter, 1);
        // Results are moved to the main thread because both consumers update the fragment's views.
        Single timer = getter.flatMap(pairStop).observeOn(AndroidSchedulers.mainThread());
        StopByIdConsumer stopId = new StopByIdConsumer(stopFragment, 1);
        NearestStopConsumer onstop = new NearestStopConsumer(stopFragment, 2);
        timer.subscribe(stopId, onstop);
    }

    @Override
    public final void onRefresh() {
        ArgumentKey stopIdKey = StopMonitoringFragment.stopIdKey;
        StopMonitoringFragment stopFragment = this.owner;
        stopFragment.getClass();
        StopMonitoringFragment.log.getClass();
        Stop localSelection = stopFragment.stop;
        // With no stop selected, a refresh does nothing here.
        if (localSelection != null) {
            stopFragment.loadDepartures(localSelection);
        }
    }
}
