/*
 * Reads and writes DateAdjuster values as JSON strings in a period-style text form. read matches
 * the text against DateAdjuster.PATTERN, converts the year, month, week and day groups with
 * DateAdjuster.parseNumber and the shared sign, and builds the value with days plus seven per
 * week. write emits the value's toString. Non-string tokens are skipped and read as null.
 */
package app.json.time;

import androidx.activity.l_2;

import java.util.regex.Matcher;

import datetime.DateAdjuster;

import org.threeten.bp.format.DateTimeParseException;

import adapter.ProductGroupQuery;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class PeriodAdapter
        extends ProductGroupQuery<DateAdjuster> {

    @Override
    public DateAdjuster read(final JsonReader jsonReadMethod) throws java.io.IOException {
       if(jsonReadMethod.peek() == JsonToken.STRING){
           String str = jsonReadMethod.nextString();
           DateAdjuster periodObj = DateAdjuster.ZERO;
           l_2.e0(str, "text");
           Matcher matcherobj = DateAdjuster.PATTERN.matcher(str);
           // Text that fails the pattern throws DateTimeParseException rather than giving null.
           if(!matcherobj.matches()){
               throw new DateTimeParseException(str, "Text cannot be parsed to a Period");
           }
           // Group 1 holds the leading sign; only "-" gives -1, and that sign goes into every
           // parseNumber call.
           int sign = "-".equals(matcherobj.group(1)) ? -1 : 1;
           String yearsText = matcherobj.group(2);
           String monthsText = matcherobj.group(3);
           String weeksText = matcherobj.group(4);
           String daysText = matcherobj.group(5);
           // A match with all four amount groups absent is rejected by the throw after this block.
           if(yearsText != null || monthsText != null || weeksText!=null || daysText!=null){
               try{
                   // With 2 weeks and 3 days, for example, the day count becomes 3 + 2 * 7 = 17.
                   // Overflow in addExact or multiplyExact raises ArithmeticException, which this
                   // catch does not wrap.
                   int years = DateAdjuster.parseNumber(str, sign, yearsText);
                   int months = DateAdjuster.parseNumber(str, sign, monthsText);
                   int weeks = DateAdjuster.parseNumber(str, sign, weeksText);
                   // weeks are folded into the day count
                   return DateAdjuster.of(
                           years, months,
                                  Math.addExact(DateAdjuster.parseNumber(str, sign, daysText), Math.multiplyExact(weeks, 7)));
               }catch (NumberFormatException ex){
                   DateTimeParseException exp =new DateTimeParseException(str, "Text cannot be parsed to a Period");
                   // The NumberFormatException is kept as the cause, so the failing number stays
                   // visible in the stack trace.
                   exp.initCause(ex);
                   throw exp;
               }

           }
           throw new DateTimeParseException(str, "Text cannot be parsed to a Period");
       }
       jsonReadMethod.skipValue();
       return null;
    }

    @Override
    public void write(final JsonWriter jsonWriteMethod,
                       final DateAdjuster date) throws java.io.IOException {
        String str;
        if(date == null){
            str = null;
        }else{
            // Whatever toString produces is written; a null value becomes JSON null.
            str = date.toString();
        }
        jsonWriteMethod.value(str);
    }
}
