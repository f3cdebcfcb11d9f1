/*
 * Base request body the client sends after running card commands. It echoes the clientSessionKey
 * from the previous DesfireCardData and carries the results of those commands. ptaId, the session
 * key and the byte count come from the constructor, while tag, the two card ids and timeZone are
 * set to null and nothing here assigns them later. toJsonBuilder builds the body, and subclasses
 * extend it by calling it first. The final toString calls that overridable method, so a subclass's
 * extra keys appear in the printed text.
 */
package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DesfireRequest implements Serializable {
    @SerializedName("ptaId")
    private String ptaId;

    @SerializedName("clientSessionKey")
    private String clientSessionKey;

    @SerializedName("tag")
    private String tag;

    @SerializedName("physicalTravelCardId")
    private String physicalTravelCardId;

    @SerializedName("nsdTravelCardId")
    private String nsdTravelCardId;

    @SerializedName("timeZone")
    private String timeZone;

    @SerializedName("numberOfBytesAddedToDesfireCommandByClient")
    private Integer numberOfBytesAddedToDesfireCommandByClient;

    @SerializedName("commandResultList")
    private List<DesfireCommandResult> commandResultList;

    public DesfireRequest(String ptaId, String clientSessionKey, Integer numberOfBytesAddedToDesfireCommandByClient, ArrayList commandResultList) {
        this.ptaId = ptaId;
        this.clientSessionKey = clientSessionKey;
        this.tag = null;
        this.physicalTravelCardId = null;
        this.nsdTravelCardId = null;
        this.timeZone = null;
        this.numberOfBytesAddedToDesfireCommandByClient = numberOfBytesAddedToDesfireCommandByClient;
        // Copies the given list into a new ArrayList, so later changes by the caller do not reach
        // this request. A null argument throws NullPointerException. Because the parameter is raw,
        // elements that are not DesfireCommandResult are not caught here.
        this.commandResultList = new ArrayList(commandResultList);
    }

    public JsonBuilderBody toJsonBuilder() {
        // ptaId is not among the keys added below. The order of the keys follows the order of
        // these calls.
        final JsonBuilderBody jsonBuilderBody = JsonBuilder.create(this);
        jsonBuilderBody.add(
                this.clientSessionKey, "clientSessionKey");
        jsonBuilderBody.add(
                this.tag, "tag");
        jsonBuilderBody.add(
                this.physicalTravelCardId, "physicalTravelCardId");
        jsonBuilderBody.add(
                this.nsdTravelCardId, "nsdTravelCardId");
        jsonBuilderBody.add(
                this.timeZone, "timeZone");
        jsonBuilderBody.add(
                this.numberOfBytesAddedToDesfireCommandByClient, "numberOfBytesAddedToDesfireCommandByClient");
        jsonBuilderBody.add(
                this.commandResultList, "commandResultList");

        return jsonBuilderBody;
    }

    @Override
    public final String toString() {
        return this.toJsonBuilder().toString();
    }
}
