/*
 * Declares a Retrofit GET call that fills the path segment from the short name, sends two fixed
 * headers and emits the parsed merchant configuration once as an RxJava Single.
 */
package api;

import io.reactivex.Single;

import vipps.VippsConfigResponse;

import retrofit2.http.Header;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VippsConfigApi {

    @GET("ptas/{ptaShortName}/vipps/merchant")
    @Headers({
      "Accept: application/vnd.fara.ticketing.fs.payments.vipps.configuration.v1+json",
      "X-Fara-Signature: true"
    })
    Single<VippsConfigResponse> getVippsConfiguration(@Path("ptaShortName") String ptaShortName);
}
