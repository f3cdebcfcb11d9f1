package app.model;

import java.io.Serializable;
import java.util.Arrays;

import app.json.JsonFieldName;
import app.util.AbstractSequence;

public final class ContactInformation implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final ContactInformation that = (ContactInformation) object;
            // Compares the primitive active flag directly, then content and type; all three must
            // match.
            return this.active != that.active
                    || !AbstractSequence.equal(this.content, that.content)
                    || !AbstractSequence.equal(this.type, that.type)
                    ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Boxing active into the array keeps the hash in step with equals.
        return Arrays.hashCode(new Object[]{content
                , active
                , type
        });
    }

    public final String getContent() {
        return content;
    }

    public final ContactType getType() {
        return type;
    }

    public final boolean isActive() {
        return active;
    }

    @JsonFieldName("content") private String content;
    @JsonFieldName("active") private boolean active;
    @JsonFieldName("type") private ContactType type;
}
