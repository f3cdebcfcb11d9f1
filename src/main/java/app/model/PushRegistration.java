/*
 * Registers a device push id for a mobile profile; platform is always "ANDROID", because the only
 * constructor sets it that way.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class PushRegistration implements Serializable {
    /**
     * gcmId is the first argument and mobileProfileId the second.
     */
    public PushRegistration(String gcmId, Integer mobileProfileId) {
        this.mobileProfileId = mobileProfileId;
        this.gcmId = gcmId;
        this.platform = "ANDROID";
    }

    @SerializedName("mobileProfileId") private Integer mobileProfileId;
    @SerializedName("gcmId") private String gcmId;
    @SerializedName("platform") private String platform;
}
