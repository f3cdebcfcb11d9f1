/*
 * Final server reply holding the parsed travel card. It sits alongside the session and command
 * data inherited from DesfireCardData.
 */
package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import com.google.gson.annotations.SerializedName;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCard;

public final class DesfireTravelCardResponse extends DesfireCardData {
    @SerializedName("travelCardContent")
    private TravelCard travelCardContent;

    public final TravelCard getTravelCardContent() {
        return this.travelCardContent;
    }
}
