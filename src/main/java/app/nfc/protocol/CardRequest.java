package app.nfc.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The card's answers sent to the server in one round, with the number of bytes the client added
 * to each command when wrapping it for ISO 7816.
 */
public final class CardRequest {

    public final Integer bytesAdded;
    public final List<CardCommandResponse> responses;

    public CardRequest(int bytesAdded, List<CardCommandResponse> responses) {
        this.bytesAdded = bytesAdded;
        this.responses = new ArrayList<>(responses);
    }
}
