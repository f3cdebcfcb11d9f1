package api.pta;

import app.model.BuildInfo;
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

import f7.b_2;
import f7.q_2;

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

import ud.f_2;
import ud.i_2;
import ud.k_2;
import ud.o_2;
import ud.p;
import ud.s_2;
import ud.t_2;

import vipps.model.VippsPaymentCaptureRequest;
import vipps.model.VippsPaymentInitRequest;
import vipps.model.VippsPaymentInitResponse;
import vipps.model.VippsPaymentRequest;

import java.util.List;

/**
 * Authority endpoints. Most paths are scoped by ptaShortName, and calls on a user's data pass the
 * hashed mobile number and hashed profile id as headers rather than in the path or body.
 */
public interface PtaService {


    /**
     * Takes no authority scope and no credentials.
     */
    @f_2("versions")
    q_2<BuildInfo> getVersions();

    /**
     * Not scoped by an authority; the two hashed headers alone pick whose transfers are returned.
     */
    @f_2("tickets")
    @k_2("X-Fara-Signature: true")
    q_2<List<TransferInfo>> getTickets(@i_2("X-Fara-Username") String hashedMobileNumber,
                                          @i_2("X-Fara-Pwd") String hashedMobileProfileId);


    /**
     * The trailing slash is part of the path template; dropping it changes the request URL.
     */
    @f_2("ptas/{ptaShortName}/")
    q_2<TransportAuthority> getPtaInfo(@s_2("ptaShortName") String ptaShortName);

    @f_2("ptas/{ptaShortName}/transportMeans")
    q_2<List<TransportMean>> getTransportMeans(@s_2("ptaShortName") String ptaShortName);

    /**
     * tm filters the stops by transport mean.
     */
    @f_2("ptas/{ptaShortName}/stops")
    q_2<List<Stop>> getStops(@s_2("ptaShortName") String ptaShortName, @t_2("transportMean") Integer tm);


    /**
     * Shares its path with getProductGroupCalendarByZone; only the query values differ.
     */
    @f_2("ptas/{ptaShortName}/productGroups/{productGroupId}/calendar/")
    q_2<List<Product>> getProductGroupCalendar(@s_2("ptaShortName") String ptaShortName, @s_2("productGroupId") Integer pgid,@t_2("paymentMethod") Integer paymentMethod, @t_2("productMedium") Integer productMedium);

    /**
     * Adds fromZone and toZone to the calendar query. The trailing slash must stay in step with
     * the other calendar method.
     */
    @f_2("ptas/{ptaShortName}/productGroups/{productGroupId}/calendar/")
    q_2<List<Product>> getProductGroupCalendarByZone(@s_2("ptaShortName") String ptaShortName, @s_2("productGroupId") Integer pgid,@t_2("paymentMethod") Integer paymentMethod, @t_2("productMedium") Integer productMedium, @t_2("fromZone") Integer fromZone, @t_2("toZone") Integer toZone);

    @f_2("ptas/{ptaShortName}/zones")
    q_2<List<ZoneInfo>> getZones(@s_2("ptaShortName") String ptaShortName);


    /**
     * Sends the push registration as the body, together with the two credential headers.
     */
    @k_2("X-Fara-Signature: true")
    @o_2("ptas/{ptaShortName}/gcm")
    b_2 registerGcm(@s_2("ptaShortName") String ptaShortName,
                       @i_2("X-Fara-Username") String hashedMobileNumber,
                       @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                       @ud.a_2 PushRegistration pushInfo);

    /**
     * Parameter order does not follow the path. features is passed through as a query value
     * unchanged.
     */
    @k_2("X-Fara-Signature: true")
    @o_2("ptas/{ptaShortName}/periodicTicketOrders")
    q_2<TicketOrder> createPeriodicTicketOrder(@i_2("X-Fara-Username") String hashedMobileNumber,
                                          @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                          @s_2("ptaShortName") String ptaShortName,
                                          @ud.a_2 PurchaseRequest purchaseRequest, @t_2("features") String features);


    /**
     * Same shape as the periodic order call, but posts to the single-ticket collection.
     */
    @k_2("X-Fara-Signature: true")
    @o_2("ptas/{ptaShortName}/singleTicketOrders")
    q_2<TicketOrder> createSingleTicketOrder(@i_2("X-Fara-Username") String hashedMobileNumber,
                                          @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                             @s_2("ptaShortName") String ptaShortName,
                                                        @ud.a_2 PurchaseRequest purchaseRequest, @t_2("features") String features);



    /**
     * Sends no credential headers, only the authority and the creation request.
     */
    @k_2("X-Fara-Signature: true")
    @o_2("ptas/{ptaShortName}/mobileProfiles")
    b_2  createMobileProfile(@s_2("ptaShortName") String ptaShortName, @ud.a_2 MobileProfileCreateRequest mobileProfileCreateRequest);

    /**
     * mobileProfileId travels in the path, separate from the hashed profile id in the header.
     */
    @f_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    @k_2("X-Fara-Signature: true")
    q_2<MobileProfileResponse> getMobileProfile(
                                            @i_2("X-Fara-Username") String hashedMobileNumber,
                                            @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                            @s_2("ptaShortName") String ptaShortName, @s_2("mobileProfileId") String mobileProfileId);


    /**
     * Claim and rebind use the same path and annotation. Only the Content-Type media type and the
     * body type tell them apart, so these header strings must match exactly.
     */
    @p("ptas/{ptaShortName}/mobileProfiles")
    @k_2({"Content-Type: application/vnd.fara.mobile_profile.claim+json;ver=1", "X-Fara-Signature: true"})
    q_2<MobileProfileResponse> claimMobileProfile(@s_2("ptaShortName") String ptaShortName,
                                                     @ud.a_2 MobileProfileLinkRequest mobileProfileLinkRequest);

    /**
     * The rebind media type must differ from the claim one, or the two calls become the same
     * request apart from the body.
     */
    @p("ptas/{ptaShortName}/mobileProfiles")
    @k_2({"Content-Type: application/vnd.fara.mobile_profile.rebind+json;ver=1", "X-Fara-Signature: true"})
    b_2 rebindMobileProfile(@s_2("ptaShortName") String ptaShortName,
                                        @ud.a_2 MobileProfileRebindRequest mobileProfileRebindRequest);

    /**
     * Replaces profile data with the put request. Credentials are in the headers and the profile
     * id is in the path.
     */
    @k_2("X-Fara-Signature: true")
    @p("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    q_2<MobileProfileResponse> updateMobileProfile(@i_2("X-Fara-Username") String hashedMobileNumber,
                                                      @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                                      @s_2("ptaShortName") String ptaShortName,
                                                      @s_2("mobileProfileId") String mobileProfileId,
                                                      @ud.a_2 MobileProfilePutRequest mobileProfilePutRequest);

    /**
     * Sends no body; the payment is picked by the three path values alone.
     */
    @p("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/payments/{paymentId}")
    @k_2("X-Fara-Signature: true")
    b_2 updatePayment(@s_2("ptaShortName") String ptaShortName,
                                            @s_2("mobileProfileId") String mobileProfileId,
                                            @s_2("paymentId") String paymentId,
                                            @i_2("X-Fara-Username") String hashedMobileNumber,
                                            @i_2("X-Fara-Pwd") String hashedMobileProfileId);





    /**
     * Sends no body; the profile is picked by path, and the caller is identified by the credential
     * headers.
     */
    @ud.b_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}")
    @k_2({"X-Fara-Signature: true", "Content-Type: text/html"})
    b_2 deleteMobileProfile(@i_2("X-Fara-Username") String hashedMobileNumber,
                                @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                @s_2("ptaShortName") String ptaShortName,
                                @s_2("mobileProfileId") String mobileProfileId);


    /**
     * Registers a card for the profile in the path.
     */
    @k_2("X-Fara-Signature: true")
    @o_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations")
    q_2<CardRegistrationResponse> createCardRegistration(
            @s_2("ptaShortName") String ptaShortName,
            @s_2("mobileProfileId") String mobileProfileId,
        @i_2("X-Fara-Username") String hashedMobileNumber,
            @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                                            @ud.a_2 CardRegistrationRequest cardRegistrationRequest);

    /**
     * Card payment for the profile in the path; the request body carries the payment details.
     */
    @k_2("X-Fara-Signature: true")
    @o_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/payments")
    q_2<CardPaymentResponse> createPayment(
            @s_2("ptaShortName") String ptaShortName,
            @s_2("mobileProfileId") String mobileProfileId,
            @i_2("X-Fara-Username") String hashedMobileNumber,
            @i_2("X-Fara-Pwd") String hashedMobileProfileId,
            @ud.a_2 CardPaymentRequest cardPaymentRequest);


    /**
     * Returns the confirmation for registrationId.
     */
    @p("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations/{registrationId}")
    @k_2("X-Fara-Signature: true")
    q_2<ConfirmCardRegistrationResponse> getCardRegistration(@s_2("ptaShortName") String ptaShortName,
                                                                @s_2("mobileProfileId") String mobileProfileId,
                                                                @s_2("registrationId") String registrationId,
                                                                @i_2("X-Fara-Username") String hashedMobileNumber,
            @i_2("X-Fara-Pwd") String hashedMobileProfileId);


    /// -------------------- VIPPS---------------------------
    @k_2({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.init+json;ver=1"})
    @o_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    b_2 initVippsPaymentV1(@s_2("ptaShortName") String ptaShortName,
                                      @s_2("mobileProfileId") Integer mobileProfileId,
                                      @i_2("X-Fara-Username") String hashedMobileNumber,
                                      @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                      @ud.a_2 VippsPaymentRequest VippsPaymentInitRequest);

    /**
     * Posts to the same path as the ver=1 init and differs only by Content-Type. Unlike ver=1, it
     * returns a response body. Here mobileProfileId is an Integer, while most other calls take a
     * String.
     */
    @k_2({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.init.v2+json"})
    @o_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    q_2<VippsPaymentInitResponse> initVippsPayment(@s_2("ptaShortName") String ptaShortName,
                                          @s_2("mobileProfileId") Integer mobileProfileId,
                                          @i_2("X-Fara-Username") String hashedMobileNumber,
                                          @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                          @ud.a_2 VippsPaymentInitRequest VippsPaymentInitRequest);

    /**
     * Capture versions share one path; the media type in Content-Type selects the version.
     */
    @k_2({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.capture+json;ver=1"})
    @p("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    b_2 captureVippsPaymentV1(@s_2("ptaShortName") String ptaShortName,
                                         @s_2("mobileProfileId") Integer mobileProfileId,
                                         @i_2("X-Fara-Username") String hashedMobileNumber,
                                         @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                         @ud.a_2 VippsPaymentRequest VippsPaymentCaptureRequest);

    /**
     * The v2 capture takes VippsPaymentCaptureRequest, while v1 takes VippsPaymentRequest.
     */
    @k_2({"X-Fara-Signature: true", "Content-Type: application/vnd.fara.ticketing.fs.sales.vipps.capture.v2+json"})
    @p("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/vipps")
    b_2 captureVippsPayment(@s_2("ptaShortName") String ptaShortName,
                                         @s_2("mobileProfileId") Integer mobileProfileId,
                                         @i_2("X-Fara-Username") String hashedMobileNumber,
                                         @i_2("X-Fara-Pwd") String hashedMobileProfileId,
                                         @ud.a_2 VippsPaymentCaptureRequest VippsPaymentCaptureRequest);

    /// --------------------DESFIRE TravelCard---------------------------
    @o_2("desfireTravelCardContent/")
    @k_2("X-Fara-Signature: true")
    q_2<DesfireTravelCardResponse> createDesfireTravelCardContent(@ud.a_2 DesfireProductListRequest desfireProductListRequest);


    /**
     * The query values set how the ticket graphic is rendered: size in pixels, file format and
     * error correction level. transfer asks for a transfer when that is enabled.
     */
    @f_2("qrSingleTickets/{travelDocumentId}")
    @k_2("X-Fara-Signature: true")
    q_2<TicketGraphics> getQrSingleTicket(
            @s_2("travelDocumentId") String ticketId, @t_2("transfer") Boolean transferIfEnabled, @t_2("doReturnVisualInspectionAnimation") Boolean doReturnVisualInspectionAnimation, @t_2("fileFormat") String fileFormatId, @t_2("widthAsPixelCount") Integer widthAsPixelCount, @t_2("heightAsPixelCount") Integer heightAsPixelCount, @t_2("errorCorrectionLevel") String errorCorrectionLevel, @t_2("features") String features);

    /**
     * Same query set as getQrSingleTicket, but the caller supplies the whole URL instead of a
     * travelDocumentId.
     */
    @f_2
    @k_2("X-Fara-Signature: true")
    q_2<TicketGraphics> getQrSingleTicketByUrl(@ud.y_2 String url, @t_2("transfer") Boolean transferIfEnabled, @t_2("doReturnVisualInspectionAnimation") Boolean doReturnVisualInspectionAnimation, @t_2("fileFormat") String fileFormatId, @t_2("widthAsPixelCount") Integer widthAsPixelCount, @t_2("heightAsPixelCount") Integer heightAsPixelCount, @t_2("errorCorrectionLevel") String errorCorrectionLevel, @t_2("features") String features);


    /**
     * The Accept-Language value chooses the language of the returned policies.
     */
    @f_2("ptas/{ptaShortName}/privacyPolicies")
    @k_2("X-Fara-Signature: true")
    q_2<PrivacyPolicies> getPrivacyPolicies(@s_2("ptaShortName") String ptaName, @i_2("Accept-Language") String accept);

    /**
     * Fetches one element by id.
     */
    @f_2("ptas/{ptaShortName}/informationElements/{id}")
    @k_2("X-Fara-Signature: true")
    q_2<ContentElement> getInformationElement(@s_2("ptaShortName") String ptaName, @s_2("id")String id);

    /**
     * Fetches all elements for the authority.
     */
    @f_2("ptas/{ptaShortName}/informationElements")
    @k_2("X-Fara-Signature: true")
    q_2<List<ContentElement>> getInformationElements(@s_2("ptaShortName") String ptaName);

    /// --------------------CREDIT CARD CREDENTIAL MANAGMENT---------------------------
    @ud.b_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations/id/{registrationId}")
    @k_2("X-Fara-Signature: true")
    b_2 deleteCardRegistrationById(@s_2("ptaShortName") String ptaShortName,
                                                     @s_2("mobileProfileId") String mobileProfileId,
                                                     @s_2("registrationId") String registrationId,
                                                     @i_2("X-Fara-Username") String hashedMobileNumber,
                                                     @i_2("X-Fara-Pwd") String hashedMobileProfileId);

    /**
     * The literal path segments "id" and "name" keep this route apart from deletion by id.
     */
    @ud.b_2("ptas/{ptaShortName}/mobileProfiles/{mobileProfileId}/cardRegistrations/name/{agreementName}")
    @k_2("X-Fara-Signature: true")
    b_2 deleteCardRegistrationByName(@s_2("ptaShortName") String ptaShortName,
                                     @s_2("mobileProfileId") String mobileProfileId,
                                     @s_2("agreementName") String agreementName,
                                                       @i_2("X-Fara-Username") String hashedMobileNumber,
                                                       @i_2("X-Fara-Pwd") String hashedMobileProfileId);


}
