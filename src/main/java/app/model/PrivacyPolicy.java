package app.model;

/**
 * The privacy policy text of an authority in the requested language, as returned by
 * api.ApiClient.getPrivacyPolicy (read by Gson). The text is HTML.
 */
public final class PrivacyPolicy {

    public String text;

    public final String getText() {
        return text;
    }
}
