package app.model;

import app.json.JsonFieldName;
import app.util.AbstractSequence;

import java.io.Serializable;
import java.util.Arrays;

public final class TransferInfo implements Serializable{

    @JsonFieldName("travelDocumentId")
    private String travelDocumentId;

    @JsonFieldName("transferCount")
    private Integer transferCount;

    @JsonFieldName("maxTransferCount")
    private Integer maxTransferCount;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TransferInfo.class != o.getClass()) return false;

        TransferInfo that = (TransferInfo) o;

        return !(!AbstractSequence.equal(travelDocumentId, that.travelDocumentId) || !AbstractSequence.equal(transferCount, that.transferCount) || !AbstractSequence.equal(maxTransferCount, that.maxTransferCount));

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
