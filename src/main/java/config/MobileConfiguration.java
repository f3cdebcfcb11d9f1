package config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.ProductInfo;
import app.ticket.type.StopOrZoneType;
import app.ticket.type.TicketType;

/**
 * The remote app configuration loaded by ConfigManager: which ticket kinds and stop or zone types
 * are sold, the optional travel-planner and realtime sections, and remote strings per language.
 * Missing lists read as empty, missing sections as null.
 */
public class MobileConfiguration implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("ticketTypes")
    private List<TicketType> ticketTypes;

    @SerializedName("stopOrZoneTypes")
    private List<StopOrZoneType> stopOrZoneTypes;

    /** Remote strings, keyed by language code, then by string id. */
    @SerializedName("strings")
    private HashMap<String, HashMap<String, String>> strings;

    @SerializedName("customisation")
    private Map<String, Object> customisation;

    @SerializedName("customised")
    private boolean customised;

    @SerializedName("nfcEnabled")
    private boolean nfcEnabled;

    @SerializedName("stopMonitoring")
    private boolean stopMonitoring;

    @SerializedName("simplifiedUiDisabled")
    private boolean simplifiedUiDisabled;

    @SerializedName("siriUrl")
    private String siriUrl;

    @SerializedName("productInfo")
    private ProductInfo productInfo;

    @SerializedName("resRobot")
    private ResRobotConfiguration resRobotConfiguration;

    /** Whether the app registers for push messages (BaseActivity starts FirebaseInitService). */
    @SerializedName("pushEnabled")
    private boolean pushEnabled;

    /** Whether the message inbox is offered (drawer item nav_messages). */
    @SerializedName("remoteMessages")
    private boolean remoteMessages;

    /** Whether single tickets may be bought for delayed (manual) activation. */
    @SerializedName("delayedActivation")
    private boolean delayedActivation;

    public String getName() {
        return name;
    }

    public List<TicketType> getTicketTypes() {
        return ticketTypes != null ? ticketTypes : new ArrayList<TicketType>();
    }

    public List<StopOrZoneType> getStopOrZoneTypes() {
        return stopOrZoneTypes != null ? stopOrZoneTypes : new ArrayList<StopOrZoneType>();
    }

    public HashMap<String, HashMap<String, String>> getStrings() {
        return strings != null ? strings : new HashMap<String, HashMap<String, String>>();
    }

    public Map<String, Object> getCustomisation() {
        return customisation;
    }

    public boolean isCustomised() {
        return customised;
    }

    public boolean isNfcEnabled() {
        return nfcEnabled;
    }

    public boolean isStopMonitoring() {
        return stopMonitoring;
    }

    public boolean isSimplifiedUiDisabled() {
        return simplifiedUiDisabled;
    }

    public String getSiriUrl() {
        return siriUrl;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public ResRobotConfiguration getResRobotConfiguration() {
        return resRobotConfiguration;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean hasRemoteMessages() {
        return remoteMessages;
    }

    public boolean isDelayedActivation() {
        return delayedActivation;
    }

    /** A configuration counts as loaded for ticket work once it names the ticket kinds sold. */
    public boolean isConfigured() {
        return !getTicketTypes().isEmpty();
    }
}
