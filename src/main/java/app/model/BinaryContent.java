/*
 * Holds a content type paired with raw bytes and compares instances by value over both, so they
 * can serve as hash keys; Gson reads and writes the bytes through ByteArrayAdapter.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import app.json.ByteArrayAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class BinaryContent implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final BinaryContent that = (BinaryContent) object;
            // Equal only when the content types match, with null matching null, and both arrays
            // hold the same values in the same order; both bytes fields must be non-null here,
            // because each is cloned before the comparison.
            return !Objects.equal(this.contentType, that.contentType)
                    || !Arrays.equals(this.bytes.clone(), that.bytes.clone())
                    ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the array's contents rather than its identity, so arrays that hold the same
        // values give the same hash, in line with equals.
        return Arrays.hashCode(new Object[]{contentType
                , Arrays.hashCode(bytes)
        });
    }

    @SerializedName("contentType") private String contentType;
    @JsonAdapter(ByteArrayAdapter.class)
    @SerializedName("bytes") private byte[] bytes;
}
