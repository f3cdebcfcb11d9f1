package app.model;

import app.json.BigDecimalAdapter;
import app.json.FieldAdapter;
import app.json.JsonFieldName;
import app.util.AbstractSequence;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;

public class ProductInfo implements Serializable {

    /**
     * The identifier of the product
     */
    @JsonFieldName("productId")
    private String productId;

    /**
     * The class of the product
     */
    @JsonFieldName("productClass")
    private ProductCode productClass;

    /**
     * The product group
     */
    @JsonFieldName("productGroup")
    private String productGroup;

    @JsonFieldName("priceCurrency")
    private String priceCurrency;

    @JsonFieldName("priceAmount")
    @FieldAdapter(BigDecimalAdapter.class)
    private BigDecimal priceAmount;

    @JsonFieldName("priceVatPercentage")
    @FieldAdapter(BigDecimalAdapter.class)
    private BigDecimal priceVatPercentage;

    @JsonFieldName("priceVatAmount")
    @FieldAdapter(BigDecimalAdapter.class)
    private BigDecimal priceVatAmount;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductInfo that = (ProductInfo) o;

        return AbstractSequence.equal(productId, that.productId);
    }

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
