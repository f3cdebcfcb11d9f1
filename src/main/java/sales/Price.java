/*
 * A TimeConstraint that also carries a price amount, a VAT amount and a VAT percentage. Each is
 * read from JSON through BigDecimalAdapter. Its only constructor is protected and passes null
 * times, so instances are expected to be filled field by field, for example by Gson. equals,
 * hashCode and describe each extend the parent's version with the three amounts, and the parent's
 * final toString therefore prints them too.
 */
package sales;

import util.JsonBuilder.JsonBuilderBody;

import java.math.BigDecimal;
import java.util.Arrays;

import org.joda.time.LocalTime;

import com.google.common.base.Objects;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import app.json.BigDecimalAdapter;

public final class Price extends TimeConstraint {
   @JsonAdapter(
      value = BigDecimalAdapter.class
   )
   @SerializedName(
      value = "priceAmount"
   )
   private BigDecimal amount;
   @JsonAdapter(
      value = BigDecimalAdapter.class
   )
   @SerializedName(
      value = "priceVatAmount"
   )
   private BigDecimal vatAmount;
   @JsonAdapter(
      value = BigDecimalAdapter.class
   )
   @SerializedName(
      value = "priceVatPercentage"
   )
   private BigDecimal vatPercentage;

   /**
    * Both inherited times start out null, and only deserialization or a subclass can set them.
    */
   protected Price() {
      super((LocalTime)null, (LocalTime)null);
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && Price.class == other.getClass()) {
         // The parent compares start and end times, after its own exact-class check.
         if(!super.equals(other)) {
            return false;
         } else {
            Price that = (Price)other;
            // BigDecimal.equals counts scale, so an amount of 1.0 is not equal to 1.00 here.
            return Objects.equal(that.amount, this.amount) && Objects.equal(that.vatPercentage, this.vatPercentage) && Objects.equal(that.vatAmount, this.vatAmount);
         }
      } else {
         return false;
      }
   }

   public final BigDecimal getAmount() {
      return this.amount;
   }

   public final BigDecimal getVatAmount() {
      return this.vatAmount;
   }

   public final BigDecimal getVatPercentage() {
      return this.vatPercentage;
   }

   public final int hashCode() {
      // The parent's hash is mixed in so that two prices with equal amounts but different times
      // usually hash apart.
      return Arrays.hashCode(new Object[]{Integer.valueOf(super.hashCode()), this.amount, this.vatPercentage, this.vatAmount});
   }

   /**
    * The parent's body is extended rather than a new one being built, so the output lists the
    * times first and then the three price fields.
    */
   public final JsonBuilderBody describe() {
      JsonBuilderBody body = super.describe();
      body.add(this.amount, "priceAmount");
      body.add(this.vatPercentage, "priceVatPercentage");
      body.add(this.vatAmount, "priceVatAmount");
      return body;
   }
}
