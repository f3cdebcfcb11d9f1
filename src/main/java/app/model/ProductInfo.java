/*
 * Holds one product's identifier, class, group and price data as filled from JSON by Gson through
 * the SerializedName keys, with the three monetary fields converted by BigDecimalAdapter. There
 * are no setters, so values come only from deserialization or Java serialization. Equality and
 * hashing look at productId alone.
 */
package app.model;

import app.json.BigDecimalAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;

public class ProductInfo implements Serializable {

    /**
     * The identifier of the product
     */
    @SerializedName("productId")
    private String productId;

    /**
     * The class of the product
     */
    @SerializedName("productClass")
    private ProductCode productClass;

    /**
     * The product group
     */
    @SerializedName("productGroup")
    private String productGroup;

    @SerializedName("priceCurrency")
    private String priceCurrency;

    @SerializedName("priceAmount")
    @JsonAdapter(BigDecimalAdapter.class)
    private BigDecimal priceAmount;

    @SerializedName("priceVatPercentage")
    @JsonAdapter(BigDecimalAdapter.class)
    private BigDecimal priceVatPercentage;

    @SerializedName("priceVatAmount")
    @JsonAdapter(BigDecimalAdapter.class)
    private BigDecimal priceVatAmount;

    /**
     * Two products are equal when their productIds are equal, or both null, whatever their prices,
     * class or group. The exact class check makes an instance of any subclass unequal to a plain
     * ProductInfo.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductInfo that = (ProductInfo) o;

        return Objects.equal(productId, that.productId);
    }

    /**
     * Hashes only productId, matching equals. A one-element array hashes to 31 plus the element's
     * hash code, so a null id gives 31.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.productId});
    }

    public final BigDecimal getPriceAmount() {
        return priceAmount;
    }

    public final String getPriceCurrency() {
        return priceCurrency;
    }

    public final BigDecimal getPriceVatAmount() {
        return priceVatAmount;
    }

    public final BigDecimal getPriceVatPercentage() {
        return priceVatPercentage;
    }

    public final ProductCode getProductClass() {
        return productClass;
    }

    public final String getProductGroup() {
        return productGroup;
    }

    public final String getProductId() {
        return productId;
    }
}
