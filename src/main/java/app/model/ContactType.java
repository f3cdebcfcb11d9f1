/*
 * Describes a kind of contact by id, type string and description, but equality and hashing rest on
 * the type string alone.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class ContactType implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final ContactType that = (ContactType) object;
            // id and description are ignored: two instances with ids 1 and 2 but the same type
            // string are equal, and two null types also count as equal.
            return Objects.equal(this.type, that.type);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes only type, keeping it consistent with equals.
        return Arrays.hashCode(new Object[]{type
        });
    }

    public final String getType() {
        return type;
    }

    @SerializedName("id") private Integer id;
    @SerializedName("type") private String type;
    @SerializedName("description") private String description;
}
