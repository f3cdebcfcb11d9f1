package app.model;

import java.io.Serializable;

import app.json.JsonFieldName;

public final class PushRegistration implements Serializable {
    /**
     * The platform is always set to "ANDROID"; callers cannot choose another value.
     */
    public PushRegistration(String gcmId, Integer mobileProfileId) {
        this.mobileProfileId = mobileProfileId;
        this.gcmId = gcmId;
        this.platform = "ANDROID";
    }

    @JsonFieldName("mobileProfileId") private Integer mobileProfileId;
    @JsonFieldName("gcmId") private String gcmId;
    @JsonFieldName("platform") private String platform;
}
