package app.model;

import java.io.Serializable;
import java.util.Arrays;

import app.json.JsonFieldName;
import app.util.AbstractSequence;

/**
 * Equality and hash use only the type string; id and description are ignored.
 */
public final class ContactType implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final ContactType that = (ContactType) object;
            return AbstractSequence.equal(this.type, that.type);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{type
        });
    }

    public final String getType() {
        return type;
    }

    @JsonFieldName("id") private Integer id;
    @JsonFieldName("type") private String type;
    @JsonFieldName("description") private String description;
}
