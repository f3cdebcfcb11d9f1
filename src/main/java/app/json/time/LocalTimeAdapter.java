/*
 * Gson TypeAdapter that maps threetenbp LocalTime to and from ISO time strings, and gives null for
 * JSON null or any other non-string token.
 */
package app.json.time;

import androidx.activity.l_2;

import org.threeten.bp.LocalTime;

import org.threeten.bp.format.DateTimeFormatter;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class LocalTimeAdapter
        extends TypeAdapter<LocalTime> {

    @Override
    public LocalTime read(final JsonReader jsonReadMethod) throws java.io.IOException {
        if(jsonReadMethod.peek() == JsonToken.STRING){
            String inputKey = jsonReadMethod.nextString();
            LocalTime localTime =LocalTime.MIDNIGHT;
            // ISO_TIME accepts text such as "10:15" or "10:15:30", optionally followed by an
            // offset such as "+01:00".
            DateTimeFormatter dtf = DateTimeFormatter.ISO_TIME;
            l_2.e0(dtf, "formatter");
            // Text that ISO_TIME cannot read makes parse throw DateTimeParseException, which
            // leaves read uncaught.
            return (LocalTime) dtf.parse(inputKey, LocalTime.FROM);
        }

        jsonReadMethod.skipValue();
        return null;
    }

    @Override
    public void write(final JsonWriter jsonWriteMethod,
                       final LocalTime localTimeInfo) throws java.io.IOException {
        // LocalTime.toString gives ISO-8601 text such as "10:15" or "10:15:30", which ISO_TIME
        // accepts on read.
        jsonWriteMethod.value(localTimeInfo == null ? null : localTimeInfo.toString());
    }
}
