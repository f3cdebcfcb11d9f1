package api;

import app.model.TransferInfo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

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
}
