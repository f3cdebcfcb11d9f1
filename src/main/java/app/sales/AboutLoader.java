/*
 * Builds the list of entries for an about screen as one reactive Single. loadAboutDocuments
 * fetches the profile's document index, turns each index entry into a detail request through
 * ItemDocumentLoader, and collects the results. AboutListCombiner then adds a privacy policy
 * entry, and AboutHtmlAppender appends a generated HTML page with app, server, OS and device
 * details. The nested function classes are the stages of that chain; they pass one mutable list
 * along, and each adds to it in place.
 */
package app.sales;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

import api.SalesApi;
import app.database.AppSettings;
import app.callbacks.SwitchingHandler;
import com.google.common.net.MediaType;
import app.model.PrivacyPolicy;
import app.model.ContentElement;

import no.lornerix.android.R;

import io.reactivex.Flowable;
import io.reactivex.Single;

public final class AboutLoader {
    public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(AboutLoader.class);
    public final Application application;
    public final AppSettings settings;
    public final SalesApi api;
    public final String profileId;
    public final PrivacyPolicyManager aboutProvider;
    public final ConfigManager remoteStrings;

    public AboutLoader(final Application application, final AppSettings settings, final SalesApi api, final String profileId,
                       final PrivacyPolicyManager aboutProvider, final ConfigManager remoteStrings) {
        this.application = application;
        this.settings = settings;
        this.api = api;
        this.profileId = profileId;
        this.aboutProvider = aboutProvider;
        this.remoteStrings = remoteStrings;
    }

    /**
     * Nothing runs until the returned Single is subscribed. flatMap merges the detail requests as
     * they finish, so the collected list is not guaranteed to follow the order of the index.
     */
    public final Single<List<ContentElement>> loadAboutDocuments() {
        final SalesApi api = this.api;
        final String profileId = this.profileId;
        final Single<List<ContentElement>> documents = api.getDocuments(profileId);
        final ItemDocumentLoader documentLoader = new ItemDocumentLoader(api, profileId);
        // Each index element goes through ItemDocumentLoader wrapped in the handler. The raw
        // Flowable type means element types are checked only by the casts inside the stages.
        final Flowable details = ((Flowable) documents.toFlowable()).flatMap(new SwitchingHandler(6, documentLoader));
        final Single<List> about = details.toList();
        final Application application = this.application;
        final AboutListCombiner combiner = new AboutListCombiner(aboutProvider, application);
        // The combiner returns a Single, hence flatMap here. It emits the list with the policy
        // added, or the list unchanged when the policy cannot be loaded.
        final Single loader = about.flatMap(combiner);
        final AboutHtmlAppender appender = new AboutHtmlAppender(application, settings, remoteStrings);
        // The HTML about page is added after the policy, so it is the last entry of the emitted
        // list.
        return loader.map(appender);
    }

    /**
     * Appends a generated HTML page to the incoming list and returns that same list. The list must
     * accept addAll, which holds for the list built by toList.
     */
    public static final class AboutHtmlAppender implements io.reactivex.functions.Function {
        public final Context context;
        public final AppSettings settings;

        public AboutHtmlAppender(final Application application,
                                 final AppSettings settings,
                                 final ConfigManager remoteStrings) {
            this.context = application;
            this.settings = settings;
        }

        @Override
        public final Object apply(final Object o) {
            final List entries = (List) o;
            final Context context = this.context;

            final String label_title = context.getString(R.string.about_title);
            final String label_version = context.getString(R.string.about_version);
            final String label_os = context.getString(R.string.about_os);
            final String label_server = context.getString(R.string.about_server);
            final String label_device = context.getString(R.string.about_device);
            // Alpha is masked off and six hex digits are kept, so a theme colour of 0xFF212121
            // becomes "#212121". All text in the page uses this colour.
            final String colour = String.format("#%06X",
                    Integer.valueOf(ContextCompat.getColor(context, R.color.text_primary) & 0xffffff));
            String html = "<h1 style=\"color:" + colour + "; font-variant: small-caps;\">" + label_title + "</h1>";
            // If the package manager cannot find this package, the version paragraph and its rule
            // are left out, and the page goes on with the server block.
            try {
                html = html
                        + "<p style=\"color: " + colour + ";\"><strong>" + label_version + "</strong><br>"
                        + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
                        + "</p>"
                        + "<hr>";
            } catch (final PackageManager.NameNotFoundException e) {
                logger.getClass();
            }

            final String label_profiles = context.getString(R.string.about_salesservice_profile);
            final String label_salesservice_version = context.getString(R.string.about_salesservice_version);
            final String label_revision = context.getString(R.string.about_salesservice_revision);

            final AppSettings settings = this.settings;
            // Server version and revision come from stored preferences and are empty when never
            // saved. The profile line always shows the fixed text "Release".
            final String textServerVersion = label_profiles
                    + "Release"
                    + "<br>" + label_salesservice_version + settings.preferences.getString("SalesServiceVersion", "")
                    + "<br>" + label_revision + settings.preferences.getString("SvnRevision", "");

            html = html
                    + "<p style=\"color: " + colour + ";\"><strong>" + label_server + "</strong><br>" + textServerVersion + "</p>"
                    + "<hr>";
            html = html
                    + "<p style=\"color: " + colour + ";\"><strong>" + label_os + "</strong><br>Android " + Build.VERSION.RELEASE + "</p>"
                    + "<hr>";
            html = html
                    + "<p style=\"color: " + colour + ";\"><strong>" + label_device + "</strong><br>" + Build.MANUFACTURER + " " + Build.MODEL + "</p>";

            // The page uses the fixed key "0000" and the about title as its name.
            entries.addAll(Collections.singletonList(new ContentElement("0000",
                    label_title,
                    "text/html; charset=UTF-8", html)));

            return entries;
        }
    }

    /**
     * Adds one privacy policy entry, built from the loaded policy text, to the list given at
     * construction and returns that list. The caller's list is changed in place.
     */
    public static final class PrivacyPolicyAppender implements io.reactivex.functions.Function {
        public final Context context;
        public final List<ContentElement> entries;

        public PrivacyPolicyAppender(final Context context, final List entries) {
            this.context = context;
            this.entries = entries;
        }

        @Override
        public final Object apply(final Object o) {
            final PrivacyPolicy policy = (PrivacyPolicy) o;
            // MediaType.HTML_UTF_8 renders as "text/html; charset=utf-8", the same type the about
            // page uses apart from letter case.
            final ContentElement document = new ContentElement("PrivacyPolicy",
                    context.getString(R.string.privacy_policy_title),
                    MediaType.HTML_UTF_8.toString(), policy
                    .getText());
            final List<ContentElement> entries = this.entries;
            entries.add(document);
            return entries;
        }
    }

    /**
     * Starts the privacy policy load for the collected documents and maps its result onto that
     * same list.
     */
    public static final class AboutListCombiner implements io.reactivex.functions.Function {
        public final PrivacyPolicyManager aboutProvider;
        public final Context context;

        public AboutListCombiner(final PrivacyPolicyManager aboutProvider, final Application application) {
            this.aboutProvider = aboutProvider;
            this.context = application;
        }

        @Override
        public final Object apply(final Object o) {
            final List documents = (List) o;
            final PrivacyPolicyManager aboutProvider = this.aboutProvider;
            final Context context = this.context;
            final Single<PrivacyPolicy> policy = aboutProvider.loadPolicy(context);
            final PrivacyPolicyAppender appender = new PrivacyPolicyAppender(context, documents);
            final Single withPolicy = policy.map(appender);
            if (documents == null) {
                throw new NullPointerException("value is null");
            }
            // Any failure of the policy load is swallowed here, and the documents are emitted
            // without the policy. onErrorReturnItem rejects null, which is why the list is checked
            // first.
            return withPolicy.onErrorReturnItem(documents);
        }
    }

    /**
     * Requests the full document for one index entry, using the entry's key as the document type,
     * and returns it as a Maybe.
     */
    public static final class ItemDocumentLoader implements io.reactivex.functions.Function {
        public final SalesApi api;
        public final String profileId;

        public ItemDocumentLoader(final SalesApi api, final String profileId) {
            this.api = api;
            this.profileId = profileId;
        }

        @Override
        public final Object apply(final Object o) {
            final String documentType = ((ContentElement) o).getKey();
            return api.getDocument(profileId, documentType).toMaybe();
        }
    }
}
