package api;

import f7.q_2;

import vipps.VippsConfigResponse;

import ud.f_2;
import ud.k_2;
import ud.s_2;

/**
 * Fetches the merchant configuration for one PTA, whose short name fills the path segment.
 */
public interface VippsConfigApi {

    @f_2("ptas/{ptaShortName}/vipps/merchant")
    @k_2({
      "Accept: application/vnd.fara.ticketing.fs.payments.vipps.configuration.v1+json",
      "X-Fara-Signature: true"
    })
    q_2<VippsConfigResponse> getVippsConfiguration(@s_2("ptaShortName") String ptaShortName);
}
