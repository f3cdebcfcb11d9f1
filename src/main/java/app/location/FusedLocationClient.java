package app.location;

import android.app.Activity;
import android.content.Context;
import android.os.WorkSource;

import androidx.activity.l_2;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.b_2;

import app.gac.ApiCall;
import app.gac.common.Checks;
import app.location.api.CurrentLocationParams;
import app.location.api.LocationProvider;
import app.push2.PushDispatcher;
import app.tasks.CancelToken;
import app.tasks.CancelTokenImpl;
import app.tasks.ResultSource;
import app.tasks.TaskResultImpl;

public final class FusedLocationClient extends b_2 implements LocationProvider {

    /**
     * Shared API descriptor, built once when the class loads, from the name, the client factory
     * and a fresh client key.
     */
    public static final a_2 API;

    static {
        a_2.f_2 clientKey = new a_2.f_2<>();
        API = new a_2<>("LocationServices.API", new LocationClientFactory(), clientKey);
    }

    public FusedLocationClient(Context context) {
        super(context, API, a_2.c_2.a, b_2.a_2.c);
    }

    public final TaskResultImpl getCurrentLocation(CancelToken cancelToken) {
        l_2.b1(100);
        // Request parameters are fixed here; only the cancellation token varies between calls.
        CurrentLocationParams locationRequest = new CurrentLocationParams(60000L, 0, 100, Long.MAX_VALUE, false, 0,
                null, new WorkSource(null), null);
        // A token that is already cancelled is rejected before any call is built.
        if (cancelToken != null) {
            Checks.checkArgument("cancellationToken may not be already canceled",
                    !((CancelTokenImpl) cancelToken).task.isCancelled());
        }
        ApiCall.Builder builder = new ApiCall.Builder<>();
        builder.call = new PushDispatcher(locationRequest, cancelToken);
        builder.methodKey = 2415;
        TaskResultImpl task = c(0, builder.build());
        // With a token, callers receive the task of a new result source created with that token;
        // the continuation copies the location or the exception of the underlying task into it.
        if (cancelToken != null) {
            ResultSource taskSource = new ResultSource<>(cancelToken);
            task.continueWith(new LocationTaskHandler(taskSource));
            task = taskSource.task;
        }
        return task;
    }

    /**
     * Same submission path as getCurrentLocation, with l_2.b0 as the call and no token or wrapping
     * task.
     */
    public final TaskResultImpl getLastLocation() {
        ApiCall.Builder builder = new ApiCall.Builder<>();
        builder.call = l_2.b0;
        builder.methodKey = 2414;
        return c(0, builder.build());
    }

    public FusedLocationClient(Activity activity) {
        super(activity, activity, API, a_2.c_2.a, b_2.a_2.c);
    }
}
