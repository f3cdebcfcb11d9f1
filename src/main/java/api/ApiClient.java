package api;

import app.model.PrivacyPolicy;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Authority endpoints used at start-up, scoped by ptaShortName (the "host" its callers hold).
 */
public interface ApiClient {

    /**
     * The policy in the first language of the list the server has, e.g. "en-GB,nb-NO,en;q=0.5,nb;q=0.5".
     */
    @GET("ptas/{ptaShortName}/privacyPolicy")
    Single<PrivacyPolicy> getPrivacyPolicy(@Path("ptaShortName") String ptaShortName,
                                           @Header("Accept-Language") String languages);
}
