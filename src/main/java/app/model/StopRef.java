/*
 * A stop or zone reference made of a numeric id and a display name; equality and hashing rest on
 * the id alone, and toString lists both.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class StopRef implements Serializable {
    /**
     * The arguments come as name then id.
     */
    public StopRef(String name, Integer id) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final StopRef that = (StopRef) object;
            // name is ignored, so new StopRef("A", 5) equals new StopRef("B", 5), and two null ids
            // also compare as equal.
            return Objects.equal(this.id, that.id);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{id
        });
    }

    @Override
    public final String toString() {
        // Adds id and then name through JsonBuilder.
        final JsonBuilderBody bld = JsonBuilder.create(this);
        bld.add(id, "id");
        bld.add(name, "name");
        return bld.toString();
    }

    public final Integer getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    @SerializedName("id") private Integer id;
    @SerializedName("name") private String name;
}
