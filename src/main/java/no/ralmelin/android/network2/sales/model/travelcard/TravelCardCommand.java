/*
 * Base class for a numbered card command that carries a sequence and a command text. Subclasses
 * override toJsonBuilder by calling this version first and then appending their own keys. Because
 * toString is final and calls the overridable toJsonBuilder, the text it prints includes every
 * subclass field.
 */
package no.ralmelin.android.network2.sales.model.travelcard;

import com.google.gson.annotations.SerializedName;
import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;

public abstract class TravelCardCommand {
    @SerializedName("sequence")
    protected int sequence;

    @SerializedName("cmd")
    protected String command;

    public TravelCardCommand(int sequence, String command) {
        this.sequence = sequence;
        this.command = command;
    }

    public JsonBuilderBody toJsonBuilder() {
        final JsonBuilderBody jsonBuilderBody = JsonBuilder.create(this);
        // Writes the two base keys first, so any key a subclass adds comes after them.
        jsonBuilderBody.addInt(this.sequence, "sequence");
        jsonBuilderBody.add(this.command, "cmd");

        return jsonBuilderBody;
    }

    @Override
    public final String toString() {
        return toJsonBuilder().toString();
    }

    public final int getSequence() {
        return this.sequence;
    }
}
