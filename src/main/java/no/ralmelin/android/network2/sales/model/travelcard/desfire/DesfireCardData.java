/*
 * Server reply that drives one round of card communication. It carries the commands to send to the
 * card in commandList, a session key the client returns in its next DesfireRequest, and a flag
 * saying whether this is the final command set. DesfireTravelCardResponse extends it with the
 * decoded card content.
 */
package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DesfireCardData implements Serializable {

    /**
     * Mapped from the JSON key "id", not "cardId", and protected so subclasses can read it.
     */
    @SerializedName("id")
    protected String cardId;

    @SerializedName("clientSessionKey")
    protected String clientSessionKey;

    /**
     * These card ids and the tag are parsed but not exposed by any getter here.
     */
    @SerializedName("physicalTravelCardId")
    private String physicalTravelCardId;

    @SerializedName("nsdTravelCardId")
    private String nsdTravelCardId;

    @SerializedName("isFinalApduCommandSet")
    private boolean isFinalApduCommandSet;

    @SerializedName("tag")
    private String tag;

    @SerializedName("commandList")
    private List<DesfireCommand> commandList;

    /**
     * @return The value of the clientSessionKey member variable.
     */
    public final String getClientSessionKey() {
        return this.clientSessionKey;
    }

    /**
     * @return An unmodifiable view of the command list.
     */
    public final List<DesfireCommand> getCommandList() {
        // Throws NullPointerException if the reply had no commandList.
        return Collections.unmodifiableList(this.commandList);
    }

    /**
     * @return The value of the isFinalApduCommandSet member variable.
     */
    public final boolean isFinalApduCommandSet() {
        return this.isFinalApduCommandSet;
    }
}
