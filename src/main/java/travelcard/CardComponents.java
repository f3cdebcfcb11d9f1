package travelcard;

import app.nfc.session.SessionConfig;
import app.sales.SalesQueryFactory;

/**
 * What a travel-card read needs from the app: the settings of the server exchange, the sales API
 * with the authority id, whether products not valid now or later are listed, and the reader's
 * usesDefault flag.
 */
public final class CardComponents {

    public final SessionConfig config;
    public final SalesQueryFactory credentials;
    public final Boolean options;
    public final boolean usesDefault;

    public CardComponents(SessionConfig config, SalesQueryFactory credentials, Boolean options, boolean usesDefault) {
        this.config = config;
        this.credentials = credentials;
        this.options = options;
        this.usesDefault = usesDefault;
    }
}
