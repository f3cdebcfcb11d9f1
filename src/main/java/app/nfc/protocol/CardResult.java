package app.nfc.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer in one round: the next commands for the card, and whether the exchange is
 * complete.
 */
public final class CardResult {

    public final List<CardCommand> responses;
    public final boolean complete;

    public CardResult(List<CardCommand> responses, boolean complete) {
        this.responses = new ArrayList<>(responses);
        this.complete = complete;
    }
}
