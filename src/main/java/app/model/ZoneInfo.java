/*
 * A zone with a name and numeric id, compared and hashed by zoneId alone.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class ZoneInfo implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final ZoneInfo that = (ZoneInfo) object;
            // name is ignored, so zones with the same id and different names are equal, and two
            // null ids also count as equal.
            return Objects.equal(this.zoneId, that.zoneId);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field as equals.
        return Arrays.hashCode(new Object[]{zoneId
        });
    }

    public final String getName() {
        return name;
    }

    public final Integer getZoneId() {
        return zoneId;
    }

    @SerializedName("name") private String name;
    @SerializedName("zoneId") private Integer zoneId;
}
