/*
 * Request that asks the server for the product list of a card, sent together with the card command
 * results. It reuses the base request fields and adds options for language, product filtering,
 * descriptive strings and a zone for judging validity. The constructor sets only the two filters
 * about validity and ownership. The other options stay null because nothing in this class assigns
 * them, either through the constructor or through the field initialisers. toJsonBuilder calls the
 * base version first and then appends each option, so the option keys follow the base keys in the
 * body.
 */
package no.ralmelin.android.network2.sales.model.travelcard.desfire;

import com.google.gson.annotations.SerializedName;
import util.JsonBuilder.JsonBuilderBody;

import java.util.ArrayList;

public final class DesfireProductListRequest extends DesfireRequest {
    @SerializedName("language")
    private String language = null;

    @SerializedName("includeProductsNotStatusOk")
    private Boolean includeProductsNotStatusOk = null;

    @SerializedName("includeProductsNotValidForUseNowOrFuture")
    private Boolean includeProductsNotValidForUseNowOrFuture;

    @SerializedName("includeProductsNotOwnedByActingPta")
    private Boolean includeProductsNotOwnedByActingPta;

    @SerializedName("includeCompactProductStrings")
    private Boolean includeCompactProductStrings;

    @SerializedName("includeVerboseProductStrings")
    private Boolean includeVerboseProductStrings;

    @SerializedName("anyZoneToEvaluateProductValidityAt")
    private Integer anyZoneToEvaluateProductValidityAt;

    /**
     * commandResults is a raw ArrayList, so element types are not checked here. The base
     * constructor copies it, which means later changes to the caller's list do not affect this
     * request.
     */
    public DesfireProductListRequest(String ptaId, String clientSessionKey, Integer numberOfBytesAddedToDesfireCommandByClient, ArrayList commandResults, Boolean includeProductsNotValidForUseNowOrFuture, Boolean includeProductsNotOwnedByActingPta) {
        super(ptaId, clientSessionKey, numberOfBytesAddedToDesfireCommandByClient, commandResults);

        this.includeProductsNotValidForUseNowOrFuture = includeProductsNotValidForUseNowOrFuture;
        this.includeProductsNotOwnedByActingPta = includeProductsNotOwnedByActingPta;

        // These are set to null explicitly, as language and includeProductsNotStatusOk are in
        // their initialisers. No other code here changes them.
        this.includeCompactProductStrings = null;
        this.includeVerboseProductStrings = null;
        this.anyZoneToEvaluateProductValidityAt = null;
    }

    @Override
    public final JsonBuilderBody toJsonBuilder() {
        final JsonBuilderBody jsonBuilderBody = super.toJsonBuilder();
        // Every option is added whether or not it is null, so any handling of null values is left
        // to JsonBuilderBody.add.
        jsonBuilderBody.add(this.language, "language");

        jsonBuilderBody.add(this.includeProductsNotStatusOk, "includeProductsNotStatusOk");
        jsonBuilderBody.add(this.includeProductsNotValidForUseNowOrFuture, "includeProductsNotValidForUseNowOrFuture");
        jsonBuilderBody.add(this.includeProductsNotOwnedByActingPta, "includeProductsNotOwnedByActingPta");
        jsonBuilderBody.add(this.includeCompactProductStrings, "includeCompactProductStrings");
        jsonBuilderBody.add(this.includeVerboseProductStrings, "includeVerboseProductStrings");
        jsonBuilderBody.add(this.anyZoneToEvaluateProductValidityAt, "anyZoneToEvaluateProductValidityAt");

        return jsonBuilderBody;
    }
}
