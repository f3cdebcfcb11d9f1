package no.ralmelin.android.network2.sales.model.travelcard;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import annotation.FieldAdapter;
import annotation.JsonFieldName;
import app.json.DateTimeAdapter;

/**
 * Card contents read from JSON. Both times go through DateTimeAdapter, and the products are kept
 * as a list of TravelCardProduct subclasses.
 */
public final class TravelCard implements Serializable {

    @JsonFieldName("travelCardId")
    private String travelCardId;

    @JsonFieldName("travelCardStatus")
    private String travelCardStatus;

    @JsonFieldName("ownerCompanyId")
    private long ownerCompanyId;

    @JsonFieldName("ownerCompanyNo")
    private int ownerCompanyNo;

    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("notValidAfterTime")
    private DateTime notValidAfterTime;

    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("timeOfContentInspection")
    private DateTime timeOfContentInspection;

    @JsonFieldName("productList")
    private List<TravelCardProduct> productList;

    /**
     * Read-only view of the stored list. It throws NullPointerException if productList was never
     * filled.
     */
    public final List<TravelCardProduct> getProductList() {
        return Collections.unmodifiableList(this.productList);
    }

    public final String getTravelCardId() {
        return this.travelCardId;
    }

    public final String getTravelCardStatus() {
        return this.travelCardStatus;
    }
}
