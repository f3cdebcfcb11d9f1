package auth;

import android.nfc.tech.IsoDep;

import io.reactivex.functions.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * Ends a travel-card read: once the read has finished, with a result or an error, the card's
 * IsoDep connection is closed.
 */
public final class CardAuthenticator implements Action {

    public static final Logger LOG = LoggerFactory.getLogger(CardAuthenticator.class);

    public final IsoDep isoDep;

    public CardAuthenticator(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void run() {
        try {
            isoDep.close();
        } catch (IOException e) {
            LOG.debug("Could not close the card connection", e);
        }
    }
}
