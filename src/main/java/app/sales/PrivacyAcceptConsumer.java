/*
 * Success callback of PrivacyPolicyManager.loadPolicy: any delivered policy sets
 * fara_privacy_policy_enabled to true, whatever its content.
 */
package app.sales;

import android.content.SharedPreferences;

import app.model.PrivacyPolicy;

public final class PrivacyAcceptConsumer implements io.reactivex.functions.Consumer {

   public final PrivacyPolicyManager manager;

   @Override
   public final void accept(final Object value) {
      final PrivacyPolicy policy = (PrivacyPolicy) value;
      final org.slf4j.Logger logVar = PrivacyPolicyManager.log;
      final PrivacyPolicyManager manager = this.manager;
      final String host = manager.host;
      logVar.getClass();
      final SharedPreferences.Editor edit = manager.prefs.edit();
      edit.putBoolean("fara_privacy_policy_enabled", true);
      // apply() updates the in-memory preferences at once and writes to disk in the background.
      edit.apply();
   }

   public PrivacyAcceptConsumer(final PrivacyPolicyManager manager) {
      this.manager = manager;
   }
}
