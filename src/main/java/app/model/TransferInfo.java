/*
 * Holds a travelDocumentId together with transferCount and maxTransferCount, as read from JSON,
 * with getters but no setters. Equality and hashing cover all three fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public final class TransferInfo implements Serializable{

    @SerializedName("travelDocumentId")
    private String travelDocumentId;

    @SerializedName("transferCount")
    private Integer transferCount;

    @SerializedName("maxTransferCount")
    private Integer maxTransferCount;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TransferInfo.class != o.getClass()) return false;

        TransferInfo that = (TransferInfo) o;

        // True only when all three fields match pairwise, with null matching null. A difference in
        // any one field, such as transferCount 1 against 2, makes the objects unequal.
        return !(!Objects.equal(travelDocumentId, that.travelDocumentId) || !Objects.equal(transferCount, that.transferCount) || !Objects.equal(maxTransferCount, that.maxTransferCount));

    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.travelDocumentId, this.transferCount, this.maxTransferCount});
    }

    public final Integer getMaxTransferCount() {
        return maxTransferCount;
    }

    public final Integer getTransferCount() {
        return transferCount;
    }

    public final String getTravelDocumentId() {
        return travelDocumentId;
    }
}
