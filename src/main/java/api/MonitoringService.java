package api;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import transit.siri.StopMonitoring;

/**
 * SIRI stop monitoring, served at the siriUrl of the mobile configuration.
 */
public interface MonitoringService {

    /**
     * The departures monitored for the given stop area of the PTA.
     */
    @GET("{ptaShortName}/stop-monitoring")
    Single<StopMonitoring> request(@Path("ptaShortName") String ptaShortName, @Query("zoneId") int zoneId);
}
