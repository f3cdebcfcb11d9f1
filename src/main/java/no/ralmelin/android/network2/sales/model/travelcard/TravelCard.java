/*
 * Gson-mapped model of one travel card. Each field is filled from the JSON key named in its
 * SerializedName, and both timestamps go through DateTimeAdapter. The product list holds
 * TravelCardProduct subtypes, whose concrete class is chosen by the adapter factory on that type.
 */
package no.ralmelin.android.network2.sales.model.travelcard;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import app.json.DateTimeAdapter;

public final class TravelCard implements Serializable {

    @SerializedName("travelCardId")
    private String travelCardId;

    @SerializedName("travelCardStatus")
    private String travelCardStatus;

    @SerializedName("ownerCompanyId")
    private long ownerCompanyId;

    @SerializedName("ownerCompanyNo")
    private int ownerCompanyNo;

    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("notValidAfterTime")
    private DateTime notValidAfterTime;

    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("timeOfContentInspection")
    private DateTime timeOfContentInspection;

    @SerializedName("productList")
    private List<TravelCardProduct> productList;

    public final List<TravelCardProduct> getProductList() {
        // Returns a read-only view of the stored list, not a copy. If the JSON had no productList,
        // the field stays null and Collections.unmodifiableList throws NullPointerException.
        return Collections.unmodifiableList(this.productList);
    }

    public final String getTravelCardId() {
        return this.travelCardId;
    }

    public final String getTravelCardStatus() {
        return this.travelCardStatus;
    }
}
