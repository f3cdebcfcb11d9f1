package app.sales;

import api.VippsConfigApi;
import api.pta.PtaService;

/**
 * The payment service: the sales API and the authority's short name that every payment call
 * (card registration, Vipps capture, card confirmation) sends, and the Vipps merchant API.
 */
public final class SalesQueryFactory {

   public final PtaService api;
   public final String ptaShortName;
   public final VippsConfigApi vippsApi;

   public SalesQueryFactory(
            final PtaService api,
            final String ptaShortName,
            final VippsConfigApi vippsApi) {
      this.api = api;
      this.ptaShortName = ptaShortName;
      this.vippsApi = vippsApi;
   }

   /** The stored card registration (agreement) registrationId of the profile. */
   public final io.reactivex.Single<payment.model.ConfirmCardRegistrationResponse> getCardRegistration(
            final Integer mobileProfileId,
            final String registrationId,
            final String username,
            final String password) {
      // The profile id must be non-null, as unboxing a null Integer throws; it is sent as a decimal
      // string, so 30 becomes "30".
      return api
               .getCardRegistration(ptaShortName, Integer.toString(mobileProfileId.intValue()), registrationId, username, password);
   }

}
