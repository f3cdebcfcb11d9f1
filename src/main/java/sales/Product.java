/*
 * A product with an id, a name, a validity date range and a list of Period2 entries, read from
 * JSON. Its dates are parsed by DateTimeAdapter. The nesting runs Product to Period2 to
 * DayConstraint to Price and TimeConstraint, and each level compares its children with their own
 * equals. The constructor copies the period list and the getter exposes it read-only. Equality,
 * hashing and toString use all five fields, though name has no getter.
 */
package sales;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import com.google.common.base.Objects;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import app.json.DateTimeAdapter;

public final class Product implements Serializable {
   @SerializedName(
      value = "productId"
   )
   private String productId;
   @SerializedName(
      value = "name"
   )
   private String name;
   @JsonAdapter(
      value = DateTimeAdapter.class
   )
   @SerializedName(
      value = "startDate"
   )
   private DateTime startDate;
   @JsonAdapter(
      value = DateTimeAdapter.class
   )
   @SerializedName(
      value = "endDate"
   )
   private DateTime endDate;
   @SerializedName(
      value = "periods"
   )
   private List<Period2> periods;

   public Product(String productId, String name, DateTime startDate, DateTime endDate, List<Period2> periods) {
      this.productId = productId;
      this.name = name;
      this.startDate = startDate;
      this.endDate = endDate;
      // A null periods argument throws NullPointerException. Otherwise the caller's list is
      // copied, so later changes to it do not reach this object.
      this.periods = new ArrayList<>(periods);
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && Product.class == other.getClass()) {
         Product that = (Product)other;
         // The period lists must match in the same order, element by element, so two products
         // listing the same periods in a different order are not equal.
         return Objects.equal(this.productId, that.productId) && Objects.equal(this.name, that.name) && Objects.equal(this.startDate, that.startDate) && Objects.equal(this.endDate, that.endDate) && Objects.equal(this.periods, that.periods);
      } else {
         return false;
      }
   }

   public final int hashCode() {
      // The same five fields are used as in equals, so equal products always get equal hashes.
      return Objects.hashCode(this.productId, this.name, this.startDate, this.endDate, this.periods);
   }

   public final DateTime getEndDate() {
      return this.endDate;
   }

   public final List<Period2> getPeriods() {
      // If Gson left the field null because "periods" was missing from the JSON, this call throws
      // NullPointerException instead of returning an empty list.
      return Collections.unmodifiableList(this.periods);
   }

   public final String getProductId() {
      return this.productId;
   }

   public final DateTime getStartDate() {
      return this.startDate;
   }

   public final String toString() {
      JsonBuilderBody body = JsonBuilder.create(this);
      body.add(this.productId, "productId");
      body.add(this.name, "name");
      body.add(this.startDate, "startDate");
      body.add(this.endDate, "endDate");
      body.add(this.periods, "periods");
      return body.toString();
   }
}
