package app.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.json.JsonFieldName;
import app.util.AbstractSequence;

/**
 * Identity is ptaId alone; the other fields do not affect equals or hashCode.
 */
public final class TransportAuthority implements Serializable {
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (getClass() == object.getClass()) {
            final TransportAuthority that = (TransportAuthority) object;
            return AbstractSequence.equal(this.ptaId, that.ptaId);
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
        // Throws when the list was never set, because the read-only wrapper needs a non-null list.
        return Collections.unmodifiableList(contactInformationList);
    }

    @JsonFieldName("ptaId") private String ptaId;
    @JsonFieldName("name") private String name;
    @JsonFieldName("shortName") private String shortName;
    @JsonFieldName("companyNo") private int companyNo;
    @JsonFieldName("networkNo") private int networkNo;
    @JsonFieldName("countryCode") private int countryCode;
    @JsonFieldName("countryCallingCode") private String countryCallingCode;
    @JsonFieldName("currency") private String currency;
    @JsonFieldName("organisationNumber") private String organisationNumber;
    @JsonFieldName("geoDescription") private String geoDescription;
    @JsonFieldName("geoLatitude") private double geoLatitude;
    @JsonFieldName("geoLongitude") private double geoLongitude;
    @JsonFieldName("profileColor") private Integer profileColor;
    @JsonFieldName("information") private String information;
    @JsonFieldName("logo") private BinaryContent logo;
    @JsonFieldName("cardGraphics") private BinaryContent cardGraphics;
    @JsonFieldName("contactInformationList") private List<ContactInformation> contactInformationList;
}
