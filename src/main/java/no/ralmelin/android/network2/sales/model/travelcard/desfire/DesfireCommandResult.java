/*
 * Command paired with the reply the card actually gave. These objects are collected and sent back
 * to the server in DesfireRequest.commandResultList.
 */
package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import com.google.gson.annotations.SerializedName;

public final class DesfireCommandResult extends DesfireCommand {
    @SerializedName("actualResponse")
    private String actualResponse;

    /**
     * Takes sequence before command, the reverse of the DesfireCommand constructor, so callers
     * must keep the argument order straight. toJsonBuilder is final in the parent, so its body
     * does not include actualResponse.
     */
    public DesfireCommandResult(int sequence, String command, String expectedResponse, String actualResponse) {
        super(command, sequence, expectedResponse);

        this.actualResponse = actualResponse;
    }
}
