/*
 * A start and end local time pair, read from JSON through LocalTimeAdapter, and the base class of
 * Price. toString is final and prints whatever describe returns, so subclasses change the printed
 * fields by overriding describe. Either time may be null: equals and hashCode handle null, and the
 * constructor accepts it without checks.
 */
package sales;

import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.LocalTime;

import com.google.common.base.Objects;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import app.json.LocalTimeAdapter;

public class TimeConstraint implements Serializable {
   @JsonAdapter(
      value = LocalTimeAdapter.class
   )
   @SerializedName(
      value = "startTime"
   )
   private LocalTime startTime;
   @JsonAdapter(
      value = LocalTimeAdapter.class
   )
   @SerializedName(
      value = "endTime"
   )
   private LocalTime endTime;

   public TimeConstraint(LocalTime startTime, LocalTime endTime) {
      this.startTime = startTime;
      this.endTime = endTime;
   }

   /**
    * Returns the builder body rather than a string, so that a subclass such as Price can append
    * its fields before it is turned into a string.
    */
   public JsonBuilderBody describe() {
      JsonBuilderBody body = JsonBuilder.create(this);
      body.add(this.startTime, "startTime");
      body.add(this.endTime, "endTime");
      return body;
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         TimeConstraint that = (TimeConstraint)other;
         return Objects.equal(this.startTime, that.startTime) && Objects.equal(this.endTime, that.endTime);
      } else {
         return false;
      }
   }

   public final LocalTime getEndTime() {
      return this.endTime;
   }

   public final LocalTime getStartTime() {
      return this.startTime;
   }

   public int hashCode() {
      // Both fields may be null, which Arrays.hashCode treats as zero.
      return Arrays.hashCode(new Object[]{this.startTime, this.endTime});
   }

   public final String toString() {
      return this.describe().toString();
   }
}
