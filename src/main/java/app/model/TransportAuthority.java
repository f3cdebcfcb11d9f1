/*
 * A transport authority's profile as read from JSON: names, company and network numbers, country
 * and currency data, location, colour, logo and card graphics as BinaryContent, and contact
 * entries. Two instances are equal when their ptaId values match, whatever the other fields hold,
 * and the contact list is the only field with a getter.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

public final class TransportAuthority implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final TransportAuthority that = (TransportAuthority) object;
            // Equality rests on ptaId alone: a copy with a changed name or contact list still
            // equals the original and has the same hash.
            return Objects.equal(this.ptaId, that.ptaId);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{ptaId
        });
    }

    public final List<ContactInformation> getContactInformationList() {
        // A read-only view over the stored list, so changes through it throw
        // UnsupportedOperationException; if the list was never set, Collections.unmodifiableList
        // throws NullPointerException.
        return Collections.unmodifiableList(contactInformationList);
    }

    @SerializedName("ptaId") private String ptaId;
    @SerializedName("name") private String name;
    @SerializedName("shortName") private String shortName;
    /**
     * The int fields are 0 when absent, so 0 cannot be told apart from a missing value;
     * profileColor is an Integer and stays null instead.
     */
    @SerializedName("companyNo") private int companyNo;
    @SerializedName("networkNo") private int networkNo;
    @SerializedName("countryCode") private int countryCode;
    @SerializedName("countryCallingCode") private String countryCallingCode;
    @SerializedName("currency") private String currency;
    @SerializedName("organisationNumber") private String organisationNumber;
    @SerializedName("geoDescription") private String geoDescription;
    @SerializedName("geoLatitude") private double geoLatitude;
    @SerializedName("geoLongitude") private double geoLongitude;
    @SerializedName("profileColor") private Integer profileColor;
    @SerializedName("information") private String information;
    /**
     * Both images are BinaryContent, whose bytes go through ByteArrayAdapter.
     */
    @SerializedName("logo") private BinaryContent logo;
    @SerializedName("cardGraphics") private BinaryContent cardGraphics;
    @SerializedName("contactInformationList") private List<ContactInformation> contactInformationList;
}
