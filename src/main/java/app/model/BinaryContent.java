package app.model;

import java.io.Serializable;
import java.util.Arrays;

import app.json.ByteArrayAdapter;
import app.json.FieldAdapter;
import app.json.JsonFieldName;
import app.util.AbstractSequence;

/**
 * Equality compares contentType and the bytes; the hash uses Arrays.hashCode on the array so equal
 * contents give equal hashes.
 */
public final class BinaryContent implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final BinaryContent that = (BinaryContent) object;
            // Clones are compared, so neither stored array is handed to the comparison itself.
            return !AbstractSequence.equal(this.contentType, that.contentType)
                    || !AbstractSequence.equal(this.bytes.clone(), that.bytes.clone())
                    ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{contentType
                , Arrays.hashCode(bytes)
        });
    }

    @JsonFieldName("contentType") private String contentType;
    @FieldAdapter(ByteArrayAdapter.class)
    @JsonFieldName("bytes") private byte[] bytes;
}
