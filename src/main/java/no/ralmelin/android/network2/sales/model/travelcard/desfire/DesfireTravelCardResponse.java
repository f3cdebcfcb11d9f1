package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import annotation.JsonFieldName;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCard;

/**
 * Card data whose travelCardContent holds the decoded card. It may be null if the key was absent.
 */
public final class DesfireTravelCardResponse extends DesfireCardData {
    @JsonFieldName("travelCardContent")
    private TravelCard travelCardContent;

    public final TravelCard getTravelCardContent() {
        return this.travelCardContent;
    }
}
