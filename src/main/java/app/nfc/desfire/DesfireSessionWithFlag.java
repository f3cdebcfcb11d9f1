package app.nfc.desfire;

import app.nfc.session.SessionConfig;
import app.sales.SalesQueryFactory;

/**
 * A DESFire card read that also tells the server whether products not valid now or later are to be
 * listed.
 */
public final class DesfireSessionWithFlag extends DesfireSession {

    /** includeProductsNotValidForUseNowOrFuture of the requests. */
    public final Boolean flag;

    public DesfireSessionWithFlag(SessionConfig config, SalesQueryFactory credentials, Boolean flag) {
        super(config, credentials);
        this.flag = flag;
    }
}
