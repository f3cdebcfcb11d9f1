/*
 * A named date range holding a list of DayConstraint entries, read from JSON. Its start and end
 * dates are parsed by DateTimeAdapter. The constructor copies the day list, and the getter exposes
 * it read-only. Equality, hashing and toString all use the same four fields. No getter exists for
 * name, although it still takes part in equals and toString.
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

public final class Period2 implements Serializable {
   @SerializedName(
      value = "name"
   )
   private String name;
   /**
    * Gson uses DateTimeAdapter for this field instead of its default reflection, and the same
    * applies to endDate.
    */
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
      value = "dayConstraints"
   )
   private List<DayConstraint> dayConstraints;

   public Period2(String name, DateTime startDate, DateTime endDate, List<DayConstraint> dayConstraints) {
      this.name = name;
      this.startDate = startDate;
      this.endDate = endDate;
      // The copy separates this object from the caller's list. A null argument throws
      // NullPointerException here.
      this.dayConstraints = new ArrayList<>(dayConstraints);
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && Period2.class == other.getClass()) {
         Period2 that = (Period2)other;
         // Every field is compared null-safely. The day lists must match element by element and in
         // the same order, using DayConstraint.equals.
         return Objects.equal(this.name, that.name) && Objects.equal(this.startDate, that.startDate) && Objects.equal(this.endDate, that.endDate) && Objects.equal(this.dayConstraints, that.dayConstraints);
      } else {
         return false;
      }
   }

   public final int hashCode() {
      return Objects.hashCode(this.name, this.startDate, this.endDate, this.dayConstraints);
   }

   public final List<DayConstraint> getDayConstraints() {
      // If Gson left the field null because "dayConstraints" was absent,
      // Collections.unmodifiableList throws NullPointerException here.
      return Collections.unmodifiableList(this.dayConstraints);
   }

   public final DateTime getEndDate() {
      return this.endDate;
   }

   public final DateTime getStartDate() {
      return this.startDate;
   }

   public final String toString() {
      JsonBuilderBody body = JsonBuilder.create(this);
      body.add(this.name, "name");
      body.add(this.startDate, "startDate");
      body.add(this.endDate, "endDate");
      body.add(this.dayConstraints, "dayConstraints");
      return body.toString();
   }
}
