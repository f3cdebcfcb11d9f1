package api;

import app.model.ContentElement;
import app.model.TicketGraphics;
import app.model.TransferInfo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Sales endpoints for a user's own tickets. Calls on a user's data pass the hashed mobile number
 * and hashed profile id as headers rather than in the path or body.
 */
public interface SalesApi {

    /**
     * The user's tickets with what each allows to be transferred to another device.
     */
    @GET("tickets")
    @Headers("X-Fara-Signature: true")
    Single<List<TransferInfo>> getTransfers(@Header("X-Fara-Username") String hashedMobileNumber,
                                            @Header("X-Fara-Pwd") String hashedMobileProfileId);

    /**
     * The information elements (documents) of the authority (PtaService.getInformationElements).
     */
    @GET("ptas/{ptaShortName}/informationElements")
    @Headers("X-Fara-Signature: true")
    Single<List<ContentElement>> getDocuments(@Path("ptaShortName") String ptaShortName);

    /**
     * One information element with its content (PtaService.getInformationElement).
     */
    @GET("ptas/{ptaShortName}/informationElements/{id}")
    @Headers("X-Fara-Signature: true")
    Single<ContentElement> getDocument(@Path("ptaShortName") String ptaShortName, @Path("id") String id);

    /**
     * The QR code of a ticket, drawn as asked (PtaService.getQrSingleTicket); transfer moves the
     * ticket to this device when the ticket allows it.
     */
    @GET("qrSingleTickets/{travelDocumentId}")
    @Headers("X-Fara-Signature: true")
    Single<TicketGraphics> getTicketImage(@Path("travelDocumentId") String ticketId,
                                          @Query("transfer") Boolean transferIfEnabled,
                                          @Query("doReturnVisualInspectionAnimation") Boolean doReturnVisualInspectionAnimation,
                                          @Query("fileFormat") String fileFormatId,
                                          @Query("widthAsPixelCount") Integer widthAsPixelCount,
                                          @Query("heightAsPixelCount") Integer heightAsPixelCount,
                                          @Query("errorCorrectionLevel") String errorCorrectionLevel,
                                          @Query("features") String features);

    /** The same QR code, at an order's pickup URL instead of a travelDocumentId. */
    @GET
    @Headers("X-Fara-Signature: true")
    Single<TicketGraphics> getTicketImageByUrl(@Url String url, @Query("transfer") Boolean transferIfEnabled, @Query("doReturnVisualInspectionAnimation") Boolean doReturnVisualInspectionAnimation, @Query("fileFormat") String fileFormatId, @Query("widthAsPixelCount") Integer widthAsPixelCount, @Query("heightAsPixelCount") Integer heightAsPixelCount, @Query("errorCorrectionLevel") String errorCorrectionLevel, @Query("features") String features);
}
