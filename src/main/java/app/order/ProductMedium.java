/*
 * Describes a product medium by id, type, card type and card application. equals and hashCode
 * cover the same four fields, so ProductGroup's productMediums set keeps one entry per distinct
 * medium, and toString gives a display label.
 */
package app.order;

import com.google.common.base.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;

public final class ProductMedium implements Serializable
{
    public static final Logger LOG = LoggerFactory.getLogger(ProductMedium.class);
    
    public final int id;
    public final String type;
    public final String cardType;
    public final String cardApplication;
    
    public ProductMedium(int id, String type, String cardType, String cardApplication)
    {
        this.id = id;
        this.type = type;
        this.cardType = cardType;
        this.cardApplication = cardApplication;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        return (obj == this || (obj instanceof ProductMedium && this.id == ((ProductMedium)obj).id && Objects.equal(type, ((ProductMedium)obj).type) && Objects.equal(this.cardType, ((ProductMedium)obj).cardType) && Objects.equal(cardApplication, ((ProductMedium)obj).cardApplication)));
    }
    
    @Override
    public int hashCode()
    {
        return Objects.hashCode(id, type, cardType, cardApplication);
    }
    
    @Override
    public String toString()
    {
        // Joins the parts with " - ", leaving out a card type or application that is null or the
        // text "null", so type "card" with only application "x" gives "card - x".
        return type + ((cardType == null || cardType.equals("null")) ? "" : " - " + cardType) + ((cardApplication == null || cardApplication.equals("null")) ? "" : " - " + cardApplication);
    }
}
