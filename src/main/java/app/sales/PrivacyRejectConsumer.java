/*
 * Error callback of PrivacyPolicyManager.loadPolicy: a NoContentException sets
 * fara_privacy_policy_enabled to false, and every other error leaves the stored flag as it was.
 */
package app.sales;

import android.content.SharedPreferences;

import no.ralmelin.android.network2.interceptor.exception.NoContentException;

public final class PrivacyRejectConsumer implements io.reactivex.functions.Consumer {

   public final PrivacyPolicyManager manager;

   @Override
   public final void accept(final Object value) {
      // instanceof is false for null, so a null value is ignored as well.
      if ((Throwable) value instanceof NoContentException) {
         final org.slf4j.Logger logVar = PrivacyPolicyManager.log;
         final PrivacyPolicyManager manager = this.manager;
         final String host = manager.host;
         logVar.getClass();
         final SharedPreferences.Editor edit = manager.prefs.edit();
         edit.putBoolean("fara_privacy_policy_enabled", false);
         edit.apply();
      }
   }

   public PrivacyRejectConsumer(final PrivacyPolicyManager manager) {
      this.manager = manager;
   }
}
