/*
 * One contact entry, made of content text, an active flag and a ContactType, and compared by value
 * across all three; TransportAuthority holds a list of these.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class ContactInformation implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final ContactInformation that = (ContactInformation) object;
            // Equal only when the active flags, contents and types all match. Types are compared
            // through ContactType.equals, which looks only at its type string, so entries whose
            // types differ only in id or description still count as equal.
            return this.active != that.active
                    || !Objects.equal(this.content, that.content)
                    || !Objects.equal(this.type, that.type)
                    ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The boolean is boxed, so the hash covers the same three fields as equals.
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

    @SerializedName("content") private String content;
    @SerializedName("active") private boolean active;
    @SerializedName("type") private ContactType type;
}
