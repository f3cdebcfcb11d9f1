/*
 * Two orderings of capture and pickup, carried by PurchaseRequest.flowType.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public enum FlowType {
    @SerializedName("CAPTURE_PICKUP") CAPTURE_PICKUP,

    @SerializedName("PICKUP_CAPTURE") PICKUP_CAPTURE,
    ;
}
