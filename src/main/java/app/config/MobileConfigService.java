package app.config;

import config.MobileConfiguration;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Remote mobile configuration API, relative to "{base url}/mobileconfig/".
 */
public interface MobileConfigService {

    /**
     * Loads the configuration stored under key.
     */
    @GET("{key}")
    Single<MobileConfiguration> load(@Path("key") String key);
}
