/*
 * Fetches the privacy policy for a host and records in shared preferences whether one exists.
 * loadPolicy sends a language list built from the device locales and retries a failing call while
 * RetryPredicate allows. It then marks the policy enabled on success through
 * PrivacyAcceptConsumer, or disabled on a no-content error through PrivacyRejectConsumer. Nothing
 * runs until the returned Single is subscribed.
 */
package app.sales;

import android.content.Context;
import android.content.SharedPreferences;

import api.ApiClient;

import java.util.Locale;

import no.ralmelin.android.network2.interceptor.exception.NoContentException;

import app.model.PrivacyPolicy;
import io.reactivex.Single;

public final class PrivacyPolicyManager {

   public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(PrivacyPolicyManager.class);
   public final SharedPreferences prefs;
   public final ApiClient client;
   public final String host;

   public PrivacyPolicyManager(
            final SharedPreferences prefs,
            final ApiClient client,
            final String host) {
      this.prefs = prefs;
      this.client = client;
      this.host = host;
   }

   public final Single<PrivacyPolicy> loadPolicy(
            final Context context) {
      final Single<PrivacyPolicy> request = client
               .getPrivacyPolicy(host, buildLanguages(context))
               .retry(new RetryPredicate());
      // Placed after retry, so the handler sees only the error that ends the retries.
      final Single<PrivacyPolicy> withErrorHandler = request.doOnError(new PrivacyRejectConsumer(this));
      return withErrorHandler.doOnSuccess(new PrivacyAcceptConsumer(this));
   }

   private static String buildLanguages(
            final Context context) {
      final androidx.core.os.LocaleListCompat locales = androidx.core.os.ConfigurationCompat.getLocales(context.getResources().getConfiguration());
      final StringBuilder buffer = new StringBuilder();
      final androidx.core.os.LocaleListCompat localeList = locales;
      // All language-country tags come first, then each bare language with q=0.5, so locales nb_NO
      // and en_US give "nb-NO,en-US,nb;q=0.5,en;q=0.5".
      for (int i = 0; i < localeList.size(); i++) {
         Locale locale = localeList.get(i);
         if (i > 0) {
            buffer.append(',');
         }
         buffer.append(locale.getLanguage());
         buffer.append('-');
         buffer.append(locale.getCountry());
      }

      for (int i = 0; i < localeList.size(); i++) {
         Locale locale = localeList.get(i);
         buffer.append(',');
         buffer.append(locale.getLanguage());
         buffer.append(";q=0.5");
      }

      return buffer.toString();
   }

   public static final class RetryPredicate implements io.reactivex.functions.Predicate {

      public int attempts;

      @Override
      public final boolean test(Object value) {
         final Throwable throwable = (Throwable) value;
         // attempts is post-incremented, so values 0 to 4 pass and at most five retries follow the
         // first failure, while a NoContentException stops retrying at once. The count lives in
         // the instance, so it is not reset between subscriptions to one loadPolicy Single.
         return attempts++ < 5 && !NoContentException.class.isInstance(throwable);
      }

   }

}
