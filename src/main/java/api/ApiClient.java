package api;

import app.model.BuildInfo;
import app.model.PrivacyPolicy;
import app.model.TransportAuthority;
import app.order.ActivationRequest;
import app.order.ProfileRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import profile.model.MobileProfileCreateRequest;
import profile.model.MobileProfilePutRequest;
import profile.model.MobileProfileResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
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

    /**
     * Versions of the sales service (same call as PtaService.getVersions).
     */
    @GET("versions")
    Single<BuildInfo> fetchVersions();

    /**
     * The authority with its products, payment methods and media (PtaService.getPtaInfo).
     */
    @GET("ptas/{ptaShortName}/")
    Single<TransportAuthority> getPtaInfo(@Path("ptaShortName") String ptaShortName);

    /**
     * Creates a mobile profile for a mobile number (same call as PtaService.createMobileProfile); the
     * server then sends the activation code by SMS.
     */
    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/mobileProfiles")
    Completable createMobileProfile(@Path("ptaShortName") String ptaShortName,
                                    @Body MobileProfileCreateRequest request);

    /**
     * Claims the profile of a mobile number with the SMS activation code (PtaService.claimMobileProfile).
     */
    @PUT("ptas/{ptaShortName}/mobileProfiles")
    @Headers({"Content-Type: application/vnd.fara.mobile_profile.claim+json;ver=1", "X-Fara-Signature: true"})
    Single<MobileProfileResponse> activate(@Path("ptaShortName") String ptaShortName,
                                           @Body ActivationRequest request);

    /**
     * Rebinds the existing profile of a mobile number to this device (PtaService.rebindMobileProfile).
     */
    @PUT("ptas/{ptaShortName}/mobileProfiles")
    @Headers({"Content-Type: application/vnd.fara.mobile_profile.rebind+json;ver=1", "X-Fara-Signature: true"})
    Completable createProfile(@Path("ptaShortName") String ptaShortName,
                              @Body ProfileRequest request);

    /**
     * The stored profile as the server has it (PtaService.getMobileProfile).
     */
    @GET("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    @Headers("X-Fara-Signature: true")
    Single<MobileProfileResponse> getProfileStatus(@Header("X-Fara-Username") String username,
                                                   @Header("X-Fara-Pwd") String password,
                                                   @Path("ptaShortName") String ptaShortName,
                                                   @Path("mobileProfileId") String mobileProfileId);

    /**
     * Deletes the profile on the server (PtaService.deleteMobileProfile).
     */
    @DELETE("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    @Headers({"X-Fara-Signature: true", "Content-Type: text/html"})
    Completable refreshProfile(@Header("X-Fara-Username") String username,
                               @Header("X-Fara-Pwd") String password,
                               @Path("ptaShortName") String ptaShortName,
                               @Path("mobileProfileId") String mobileProfileId);

    /**
     * Changes the e-mail receipt settings and the privacy policy acceptance of the profile
     * (PtaService.updateMobileProfile).
     */
    @Headers("X-Fara-Signature: true")
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    Single<MobileProfileResponse> updateProfile(@Header("X-Fara-Username") String username,
                                                @Header("X-Fara-Pwd") String password,
                                                @Path("ptaShortName") String ptaShortName,
                                                @Path("mobileProfileId") String mobileProfileId,
                                                @Body MobileProfilePutRequest request);
}
