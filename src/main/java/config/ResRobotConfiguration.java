package config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The ResRobot journey-planner section of the mobile configuration: where the API lives and the
 * key it is called with.
 */
public class ResRobotConfiguration implements Serializable {

    @SerializedName("baseUrl")
    private String baseUrl;

    @SerializedName("apiKey")
    private String apiKey;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }
}
