/*
 * Declares the Retrofit HTTP endpoints of the ticketing backend. Each method maps to one relative
 * URL, and its arguments fill in path segments, query values, headers and a body serialized by the
 * configured converter. Most calls are scoped to a transport authority through the ptaShortName
 * path segment. Calls tied to a user send two hashed values as the X-Fara-Username and X-Fara-Pwd
 * headers. Reads return Single, which yields one parsed result, while writes that need no answer
 * return Completable. Several endpoints share one path and differ only in HTTP method or
 * Content-Type, so the annotations, not the path, select the server operation.
 */
package api.pta;

import app.model.BuildInfo;
import capture.CardCaptureRequest;
import capture.OrderCaptureRequest;
import app.model.ContentElement;
import app.model.PrivacyPolicies;
import app.model.PurchaseRequest;
import app.model.PushRegistration;
import app.model.Stop;
import app.model.TicketGraphics;
import app.model.TicketOrder;
import app.model.TransferInfo;
import app.model.TransportAuthority;
import app.model.TransportMean;
import app.model.ZoneInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireProductListRequest;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireTravelCardResponse;

import payment.model.CardPaymentRequest;
import payment.model.CardPaymentResponse;
import payment.model.CardRegistrationRequest;
import payment.model.CardRegistrationResponse;
import payment.model.ConfirmCardRegistrationResponse;

import profile.model.MobileProfileCreateRequest;
import profile.model.MobileProfileLinkRequest;
import profile.model.MobileProfilePutRequest;
import profile.model.MobileProfileRebindRequest;
import profile.model.MobileProfileResponse;

import sales.Product;

import retrofit2.http.Url;
import retrofit2.http.DELETE;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import vipps.model.VippsPaymentCaptureRequest;
import vipps.model.VippsPaymentInitRequest;
import vipps.model.VippsPaymentInitResponse;
import vipps.model.VippsPaymentRequest;

import java.util.List;

public interface PtaService {


    /**
     * Takes no arguments and no credential headers; the reply is parsed into a single BuildInfo.
     */
    @GET("versions")
    Single<BuildInfo> getVersions();

    /**
     * Not scoped by ptaShortName; both arguments travel only as headers, and Retrofit leaves out a
     * header whose value is null, so a null argument sends the request without that header.
     */
    @GET("tickets")
    @Headers("X-Fara-Signature: true")
    Single<List<TransferInfo>> getTickets(@Header("X-Fara-Username") String hashedMobileNumber,
                                          @Header("X-Fara-Pwd") String hashedMobileProfileId);


    @GET("ptas/{ptaShortName}/")
    Single<TransportAuthority> getPtaInfo(@Path("ptaShortName") String ptaShortName);

    @GET("ptas/{ptaShortName}/transportMeans")
    Single<List<TransportMean>> getTransportMeans(@Path("ptaShortName") String ptaShortName);

    /**
     * Retrofit drops a query parameter whose value is null, so passing null for tm requests stops
     * with no transportMean filter; tm = 3 yields stops?transportMean=3.
     */
    @GET("ptas/{ptaShortName}/stops")
    Single<List<Stop>> getStops(@Path("ptaShortName") String ptaShortName, @Query("transportMean") Integer tm);


    /**
     * Shares its path with getProductGroupCalendarByZone; each null query value is omitted, so
     * with paymentMethod and productMedium both null the request has no query string.
     */
    @GET("ptas/{ptaShortName}/productGroups/{productGroupId}/calendar/")
    Single<List<Product>> getProductGroupCalendar(@Path("ptaShortName") String ptaShortName, @Path("productGroupId") Integer pgid,@Query("paymentMethod") Integer paymentMethod, @Query("productMedium") Integer productMedium);

    /**
     * Same endpoint plus fromZone and toZone; with both zones null the request is identical to
     * getProductGroupCalendar called with the same other arguments.
     */
    @GET("ptas/{ptaShortName}/productGroups/{productGroupId}/calendar/")
    Single<List<Product>> getProductGroupCalendarByZone(@Path("ptaShortName") String ptaShortName, @Path("productGroupId") Integer pgid,@Query("paymentMethod") Integer paymentMethod, @Query("productMedium") Integer productMedium, @Query("fromZone") Integer fromZone, @Query("toZone") Integer toZone);

    @GET("ptas/{ptaShortName}/zones")
    Single<List<ZoneInfo>> getZones(@Path("ptaShortName") String ptaShortName);


    /**
     * Returns Completable, so only success or failure reaches the caller and no response body is
     * parsed.
     */
    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/gcm")
    Completable registerGcm(@Path("ptaShortName") String ptaShortName,
                       @Header("X-Fara-Username") String hashedMobileNumber,
                       @Header("X-Fara-Pwd") String hashedMobileProfileId,
                       @Body PushRegistration pushInfo);

    /**
     * Takes the same credential headers and PurchaseRequest body as createSingleTicketOrder and
     * differs only in the last path segment; features is sent as a query value and left out when
     * null.
     */
    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/periodicTicketOrders")
    Single<TicketOrder> createPeriodicTicketOrder(@Header("X-Fara-Username") String hashedMobileNumber,
                                          @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                          @Path("ptaShortName") String ptaShortName,
                                          @Body PurchaseRequest purchaseRequest, @Query("features") String features);


    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/singleTicketOrders")
    Single<TicketOrder> createSingleTicketOrder(@Header("X-Fara-Username") String hashedMobileNumber,
                                          @Header("X-Fara-Pwd") String hashedMobileProfileId,
                             @Path("ptaShortName") String ptaShortName,
                                                        @Body PurchaseRequest purchaseRequest, @Query("features") String features);



    /**
     * Unlike the other mobileProfiles calls it sends no X-Fara-Username or X-Fara-Pwd header, and
     * the caller learns only completion or error.
     */
    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/mobileProfiles")
    Completable  createMobileProfile(@Path("ptaShortName") String ptaShortName, @Body MobileProfileCreateRequest mobileProfileCreateRequest);

    /**
     * The mobileProfileId path value and the hashed header value are separate arguments; nothing
     * here ties them together, so the caller must pass matching values.
     */
    @GET("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    @Headers("X-Fara-Signature: true")
    Single<MobileProfileResponse> getMobileProfile(
                                            @Header("X-Fara-Username") String hashedMobileNumber,
                                            @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                            @Path("ptaShortName") String ptaShortName, @Path("mobileProfileId") String mobileProfileId);


    /**
     * claimMobileProfile and rebindMobileProfile PUT to the same path, and the Content-Type given
     * here overrides the converter's media type for the body, so the media type alone tells the
     * two operations apart.
     */
    @PUT("ptas/{ptaShortName}/mobileProfiles")
    @Headers({"Content-Type: application/vnd.fara.mobile_profile.claim+json;ver=1", "X-Fara-Signature: true"})
    Single<MobileProfileResponse> claimMobileProfile(@Path("ptaShortName") String ptaShortName,
                                                     @Body MobileProfileLinkRequest mobileProfileLinkRequest);

    /**
     * Same path as the claim call but with the rebind media type; it sends no credential headers
     * and parses no reply.
     */
    @PUT("ptas/{ptaShortName}/mobileProfiles")
    @Headers({"Content-Type: application/vnd.fara.mobile_profile.rebind+json;ver=1", "X-Fara-Signature: true"})
    Completable rebindMobileProfile(@Path("ptaShortName") String ptaShortName,
                                        @Body MobileProfileRebindRequest mobileProfileRebindRequest);

    @Headers("X-Fara-Signature: true")
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    Single<MobileProfileResponse> updateMobileProfile(@Header("X-Fara-Username") String hashedMobileNumber,
                                                      @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                                      @Path("ptaShortName") String ptaShortName,
                                                      @Path("mobileProfileId") String mobileProfileId,
                                                      @Body MobileProfilePutRequest mobileProfilePutRequest);

    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/payments/{paymentId}")
    @Headers("X-Fara-Signature: true")
    Completable updatePayment(@Path("ptaShortName") String ptaShortName,
                                            @Path("mobileProfileId") String mobileProfileId,
                                            @Path("paymentId") String paymentId,
                                            @Header("X-Fara-Username") String hashedMobileNumber,
                                            @Header("X-Fara-Pwd") String hashedMobileProfileId);





    @DELETE("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    @Headers({"X-Fara-Signature: true", "Content-Type: text/html"})
    Completable deleteMobileProfile(@Header("X-Fara-Username") String hashedMobileNumber,
                                @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                @Path("ptaShortName") String ptaShortName,
                                @Path("mobileProfileId") String mobileProfileId);


    /**
     * Path values come before the credential headers here, while updateMobileProfile puts headers
     * first, so each call must follow its own argument order.
     */
    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations")
    Single<CardRegistrationResponse> createCardRegistration(
            @Path("ptaShortName") String ptaShortName,
            @Path("mobileProfileId") String mobileProfileId,
        @Header("X-Fara-Username") String hashedMobileNumber,
            @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                                            @Body CardRegistrationRequest cardRegistrationRequest);

    /**
     * Posts a CardPaymentRequest under the profile, and the parsed CardPaymentResponse is the only
     * value emitted.
     */
    @Headers("X-Fara-Signature: true")
    @POST("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/payments")
    Single<CardPaymentResponse> createPayment(
            @Path("ptaShortName") String ptaShortName,
            @Path("mobileProfileId") String mobileProfileId,
            @Header("X-Fara-Username") String hashedMobileNumber,
            @Header("X-Fara-Pwd") String hashedMobileProfileId,
            @Body CardPaymentRequest cardPaymentRequest);


    /**
     * Issues a PUT with no body to one registration, so Retrofit sends an empty body; the reply is
     * parsed as a ConfirmCardRegistrationResponse.
     */
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations/{registrationId}")
    @Headers("X-Fara-Signature: true")
    Single<ConfirmCardRegistrationResponse> getCardRegistration(@Path("ptaShortName") String ptaShortName,
                                                                @Path("mobileProfileId") String mobileProfileId,
                                                                @Path("registrationId") String registrationId,
                                                                @Header("X-Fara-Username") String hashedMobileNumber,
            @Header("X-Fara-Pwd") String hashedMobileProfileId);


    /**
     * Captures the card payment of an order once the card page is done.
     */
    @Headers("X-Fara-Signature: true")
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/payments")
    Completable captureCardPayment(@Path("ptaShortName") String ptaShortName,
                                   @Path("mobileProfileId") Integer mobileProfileId,
                                   @Header("X-Fara-Username") String hashedMobileNumber,
                                   @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                   @Body CardCaptureRequest cardCaptureRequest);

    /**
     * Captures an order that has no card payment.
     */
    @Headers("X-Fara-Signature: true")
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/orders")
    Completable captureOrder(@Path("ptaShortName") String ptaShortName,
                             @Path("mobileProfileId") Integer mobileProfileId,
                             @Header("X-Fara-Username") String hashedMobileNumber,
                             @Header("X-Fara-Pwd") String hashedMobileProfileId,
                             @Body OrderCaptureRequest orderCaptureRequest);

    /// -------------------- VIPPS---------------------------
    @Headers({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.init+json;ver=1"})
    @POST("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    Completable initVippsPaymentV1(@Path("ptaShortName") String ptaShortName,
                                      @Path("mobileProfileId") Integer mobileProfileId,
                                      @Header("X-Fara-Username") String hashedMobileNumber,
                                      @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                      @Body VippsPaymentRequest VippsPaymentInitRequest);

    /**
     * Shares its path with initVippsPaymentV1, and the v2 Content-Type selects this version, which
     * returns a parsed VippsPaymentInitResponse instead of bare completion. The Integer
     * mobileProfileId becomes its decimal string in the path, so 42 gives mobileProfiles/42/vipps.
     */
    @Headers({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.init.v2+json"})
    @POST("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    Single<VippsPaymentInitResponse> initVippsPayment(@Path("ptaShortName") String ptaShortName,
                                          @Path("mobileProfileId") Integer mobileProfileId,
                                          @Header("X-Fara-Username") String hashedMobileNumber,
                                          @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                          @Body VippsPaymentInitRequest VippsPaymentInitRequest);

    /**
     * The capture versions PUT to the same path that the init versions POST to; method plus
     * Content-Type pick the operation, and version 1 reuses the VippsPaymentRequest body type.
     */
    @Headers({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.capture+json;ver=1"})
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    Completable captureVippsPaymentV1(@Path("ptaShortName") String ptaShortName,
                                         @Path("mobileProfileId") Integer mobileProfileId,
                                         @Header("X-Fara-Username") String hashedMobileNumber,
                                         @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                         @Body VippsPaymentRequest VippsPaymentCaptureRequest);

    /**
     * Version 2 capture takes its own VippsPaymentCaptureRequest body and, like version 1, reports
     * only completion or error.
     */
    @Headers({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.capture.v2+json"})
    @PUT("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    Completable captureVippsPayment(@Path("ptaShortName") String ptaShortName,
                                         @Path("mobileProfileId") Integer mobileProfileId,
                                         @Header("X-Fara-Username") String hashedMobileNumber,
                                         @Header("X-Fara-Pwd") String hashedMobileProfileId,
                                         @Body VippsPaymentCaptureRequest VippsPaymentCaptureRequest);

    /// --------------------DESFIRE TravelCard---------------------------
    @POST("desfireTravelCardContent/")
    @Headers("X-Fara-Signature: true")
    Single<DesfireTravelCardResponse> createDesfireTravelCardContent(@Body DesfireProductListRequest desfireProductListRequest);


    /**
     * Each query value is omitted when null, so only the options that are set are sent;
     * transferIfEnabled = true with every other option null gives
     * qrSingleTickets/{id}?transfer=true.
     */
    @GET("qrSingleTickets/{travelDocumentId}")
    @Headers("X-Fara-Signature: true")
    Single<TicketGraphics> getQrSingleTicket(
            @Path("travelDocumentId") String ticketId, @Query("transfer") Boolean transferIfEnabled, @Query("doReturnVisualInspectionAnimation") Boolean doReturnVisualInspectionAnimation, @Query("fileFormat") String fileFormatId, @Query("widthAsPixelCount") Integer widthAsPixelCount, @Query("heightAsPixelCount") Integer heightAsPixelCount, @Query("errorCorrectionLevel") String errorCorrectionLevel, @Query("features") String features);

    @GET
    @Headers("X-Fara-Signature: true")
    Single<TicketGraphics> getQrSingleTicketByUrl(@Url String url, @Query("transfer") Boolean transferIfEnabled, @Query("doReturnVisualInspectionAnimation") Boolean doReturnVisualInspectionAnimation, @Query("fileFormat") String fileFormatId, @Query("widthAsPixelCount") Integer widthAsPixelCount, @Query("heightAsPixelCount") Integer heightAsPixelCount, @Query("errorCorrectionLevel") String errorCorrectionLevel, @Query("features") String features);


    /**
     * The accept argument is sent as Accept-Language, and a null value leaves that header out.
     */
    @GET("ptas/{ptaShortName}/privacyPolicies")
    @Headers("X-Fara-Signature: true")
    Single<PrivacyPolicies> getPrivacyPolicies(@Path("ptaShortName") String ptaName, @Header("Accept-Language") String accept);

    /**
     * Fetches one element by its id path segment, while getInformationElements returns the whole
     * list for the authority.
     */
    @GET("ptas/{ptaShortName}/informationElements/{id}")
    @Headers("X-Fara-Signature: true")
    Single<ContentElement> getInformationElement(@Path("ptaShortName") String ptaName, @Path("id")String id);

    @GET("ptas/{ptaShortName}/informationElements")
    @Headers("X-Fara-Signature: true")
    Single<List<ContentElement>> getInformationElements(@Path("ptaShortName") String ptaName);

    /// --------------------CREDIT CARD CREDENTIAL MANAGMENT---------------------------
    @DELETE("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations/id/{registrationId}")
    @Headers("X-Fara-Signature: true")
    Completable deleteCardRegistrationById(@Path("ptaShortName") String ptaShortName,
                                                     @Path("mobileProfileId") String mobileProfileId,
                                                     @Path("registrationId") String registrationId,
                                                     @Header("X-Fara-Username") String hashedMobileNumber,
                                                     @Header("X-Fara-Pwd") String hashedMobileProfileId);

    /**
     * Differs from deleteCardRegistrationById only in the name segment of the path; Retrofit
     * percent-encodes agreementName, so a name with spaces or slashes stays a single path segment.
     */
    @DELETE("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations/name/{agreementName}")
    @Headers("X-Fara-Signature: true")
    Completable deleteCardRegistrationByName(@Path("ptaShortName") String ptaShortName,
                                     @Path("mobileProfileId") String mobileProfileId,
                                     @Path("agreementName") String agreementName,
                                                       @Header("X-Fara-Username") String hashedMobileNumber,
                                                       @Header("X-Fara-Pwd") String hashedMobileProfileId);


}
