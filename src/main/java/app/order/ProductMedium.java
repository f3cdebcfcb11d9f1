package app.order;

import a3.ObjectHelper;

import hd.Logger;
import hd.LoggerFactory;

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
        // Equality needs all four fields to match, since this class is stored in the group's
        // HashSet.
        return (obj == this || (obj instanceof ProductMedium && this.id == ((ProductMedium)obj).id && ObjectHelper.areEqual(type, ((ProductMedium)obj).type) && ObjectHelper.areEqual(this.cardType, ((ProductMedium)obj).cardType) && ObjectHelper.areEqual(cardApplication, ((ProductMedium)obj).cardApplication)));
    }
    
    @Override
    public String toString()
    {
        // Leaves out card type and application when they are null or the literal text "null",
        // which is how they can come back from storage. For example, "card - X" appears only when
        // cardType is set.
        return type + ((cardType == null || cardType.equals("null")) ? "" : " - " + cardType) + ((cardApplication == null || cardApplication.equals("null")) ? "" : " - " + cardApplication);
    }
}
