/*
 * Holds one day's constraints, mapped from JSON by Gson field names: a short day id, an optional
 * price list and an optional time-constraint list. Callers can only read the lists through
 * unmodifiable views, and a null list stays null. The constructor always leaves prices null, so
 * prices are set only when the field is filled directly, as Gson does by reflection. Equality and
 * hashing cover all three fields.
 */
package sales;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public final class DayConstraint implements Serializable {
   @SerializedName(
      value = "dayId"
   )
   private short dayId;
   @SerializedName(
      value = "prices"
   )
   private List<Price> prices;
   @SerializedName(
      value = "timeConstraints"
   )
   private List<TimeConstraint> timeConstraints;

   public DayConstraint(short dayId, ArrayList<TimeConstraint> timeConstraints) {
      this.dayId = dayId;
      this.prices = null;
      // The list is copied, so later changes to the caller's list do not affect this object. A
      // null list stays null rather than becoming empty.
      this.timeConstraints = timeConstraints != null?new ArrayList<>(timeConstraints):null;
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && DayConstraint.class == other.getClass()) {
         DayConstraint that = (DayConstraint)other;
         // Objects.equal is null-safe, so two instances with null prices compare equal on that
         // field.
         return this.dayId == that.dayId && Objects.equal(this.prices, that.prices) && Objects.equal(this.timeConstraints, that.timeConstraints);
      } else {
         return false;
      }
   }

   public final short getDayId() {
      return this.dayId;
   }

   public final List<Price> getPrices() {
      // A view is returned rather than the list itself, so callers cannot add prices. Null passes
      // through unchanged.
      return this.prices == null?null:Collections.unmodifiableList(this.prices);
   }

   public final List<TimeConstraint> getTimeConstraints() {
      return this.timeConstraints == null?null:Collections.unmodifiableList(this.timeConstraints);
   }

   public final int hashCode() {
      // The short is boxed so that Arrays.hashCode can combine it with the two lists. Its order
      // matches the fields compared in equals.
      return Arrays.hashCode(new Object[]{Short.valueOf(this.dayId), this.prices, this.timeConstraints});
   }

   public final String toString() {
      JsonBuilderBody body = JsonBuilder.create(this);
      body.add(this.dayId, "dayId");
      body.add(this.prices, "prices");
      body.add(this.timeConstraints, "timeConstraints");
      return body.toString();
   }
}
