package resrobot;

import app.trip.TripList;
import io.reactivex.Observable;
import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The Retrofit interface of the ResRobot journey-planner API that ConfigManager.createRemoteApi()
 * builds from the configuration's ResRobot section.
 */
public interface ResultCache {

    /**
     * Trips between two ResRobot stop ids (ResRobot 2.1 "trip" service): date "yyyy-MM-dd", time
     * "HH:mm", searchForArrival 1 when the time is the arrival time.
     */
    @GET("trip?format=json")
    Single<TripList> searchTrips(@Query("originId") int originId, @Query("destId") int destId,
                                 @Query("date") String date, @Query("time") String time,
                                 @Query("searchForArrival") int searchForArrival);

    /**
     * The stop id mapping file of one agency: lines of "agencyId,resRobotId,mappedId" that
     * PelraVanAdapter.MappingLineParser reads.
     */
    @Streaming
    @GET("stopmapping/{agencyId}")
    Observable<Response<ResponseBody>> fetchAgency(@Path("agencyId") String agencyId);
}
