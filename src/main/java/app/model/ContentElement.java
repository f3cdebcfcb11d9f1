/*
 * A piece of content identified by a key, with a title, a content type and the content itself as
 * text. The constructor sets all four and no setters exist; equals and hashCode both cover all
 * four fields.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class ContentElement implements Serializable {
    /**
     * All four parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public ContentElement(String key, String title, String contentType, String elementContent) {
        this.key = key;
        this.title = title;
        this.contentType = contentType;
        this.elementContent = elementContent;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final ContentElement that = (ContentElement) object;
            // Equal only when key, title, contentType and elementContent all match, with two nulls
            // counting as a match; a difference in any one of them makes the result false.
            return !Objects.equal(this.key, that.key)
                    || !Objects.equal(this.title, that.title)
                    || !Objects.equal(this.contentType, that.contentType)
                    || !Objects.equal(this.elementContent, that.elementContent)
                    ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields as equals, in the same order, so equal elements get equal
        // hashes.
        return Arrays.hashCode(new Object[]{key
                , title
                , contentType
                , elementContent
        });
    }

    public final String getContentType() {
        return contentType;
    }

    public final String getElementContent() {
        return elementContent;
    }

    public final String getKey() {
        return key;
    }

    public final String getTitle() {
        return title;
    }

    @SerializedName("key") private String key;
    @SerializedName("title") private String title;
    @SerializedName("contentType") private String contentType;
    @SerializedName("elementContent") private String elementContent;
}
