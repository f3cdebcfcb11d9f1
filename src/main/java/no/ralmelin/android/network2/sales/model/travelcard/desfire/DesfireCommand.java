/*
 * One card command sent by the server as a hex string, together with the response the card is
 * expected to give. Both strings may contain '*' characters that are not hex digits.
 * getCommandBytes decodes the command into raw bytes for sending to the card, and
 * getExpectedResponseByte reduces the expected reply to its first byte for comparison.
 */
package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import com.google.common.io.BaseEncoding;

import com.google.gson.annotations.SerializedName;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardCommand;
import util.JsonBuilder.JsonBuilderBody;

public class DesfireCommand extends TravelCardCommand {
    @SerializedName("expectedResponse")
    protected String expectedResponse;

    public DesfireCommand(String command, int sequence, String expectedResponse) {
        super(sequence, command);

        this.expectedResponse = expectedResponse;
    }

    @Override
    public final JsonBuilderBody toJsonBuilder() {
        final JsonBuilderBody jsonBuilderBody = super.toJsonBuilder();
        // Appended after sequence and cmd, which the base class wrote first.
        jsonBuilderBody.add(this.expectedResponse, "expectedResponse");
        return jsonBuilderBody;
    }

    // '*' separators are stripped before decoding
    public final byte[] getCommandBytes() {
        // Guava base16 accepts only uppercase hex with an even digit count and throws
        // IllegalArgumentException otherwise. For example, "90*00" becomes "9000" and then the
        // bytes 0x90, 0x00. A null command gives an empty array.
        return this.command != null ? BaseEncoding.base16().decode(this.command.replace("*", "")) : new byte[0];
    }

    public final byte getExpectedResponseByte() {
        // Only the first decoded byte is used. For example, "91*AF" decodes to 0x91, 0xAF and the
        // method returns 0x91.
        final byte[] hexResponse = this.expectedResponse != null ? BaseEncoding.base16().decode(this.expectedResponse.replace("*", "")) : new byte[0];
        if (hexResponse.length > 0) {
            return hexResponse[0];
        }

        // A null or empty expected response also returns 0, so it looks the same as an expected
        // reply that starts with 00.
        return (byte)0; // = 0x00
    }

    public final String getExpectedResponse() {
        return this.expectedResponse;
    }
}
