package app.nfc.desfire;

import api.pta.PtaService;

import app.nfc.CardOperation;
import app.nfc.session.SessionConfig;
import app.sales.SalesQueryFactory;

import no.ralmelin.android.network2.sales.model.travelcard.TravelCard;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireProductListRequest;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireTravelCardResponse;

/**
 * A DESFire card read through the sales API: each round sends the card's answers to
 * desfireTravelCardContent/ and receives the next commands, under the session key the server handed
 * out in the round before.
 */
public abstract class DesfireSession extends CardOperation<TravelCard, DesfireProductListRequest, DesfireTravelCardResponse> {

    /** The sales API. */
    public final PtaService service;
    /** The authority the card is read for (ptaId of the requests). */
    public final String cardId;
    /** The clientSessionKey of the last server answer; null before the first round. */
    public String sessionId;

    public DesfireSession(SessionConfig config, SalesQueryFactory credentials) {
        super(config);
        this.service = credentials.api;
        this.cardId = credentials.ptaShortName;
    }
}
