/*
 * Converts TimeZoneInfo values to and from JSON strings through one shared hour-minute formatter,
 * as a ProductGroupQuery subclass, so read and write use the same text pattern.
 */
package app.json.time;

import androidx.activity.l_2;

import datetime.TimeZoneInfo;

import format.DateFormatter;

import adapter.ProductGroupQuery;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class HourMinuteAdapter
        extends ProductGroupQuery<TimeZoneInfo> {

    /**
     * The single "HH:mm" pattern that read uses for parsing and write uses for formatting.
     */
    public final static DateFormatter hourMinuteFormatter = DateFormatter.ofPattern("HH:mm");

    @Override
    public TimeZoneInfo read(final JsonReader jsonReadMethod) throws java.io.IOException {
        // Only a JSON string is parsed, with the hour-minute formatter. Any other token is
        // skipped and read returns null.
        if (jsonReadMethod.peek() == JsonToken.STRING){
            String str = jsonReadMethod.nextString();
            TimeZoneInfo timezoneObj =TimeZoneInfo.DEFAULT;
            DateFormatter dft = hourMinuteFormatter;
            l_2.e0(dft, "formatter");
            // The FROM query builds the result from the parsed fields, and the cast narrows it to
            // TimeZoneInfo.
            return (TimeZoneInfo) dft.parse(str, TimeZoneInfo.FROM);
        }

        jsonReadMethod.skipValue();
        return null;
    }

    @Override
    public void write(final JsonWriter jsonWriteMethod,
                       final TimeZoneInfo date) throws java.io.IOException {
        // A null value is written as JSON null; read later sees a non-string token for it, skips
        // it and returns null.
        jsonWriteMethod.value(date == null ? null : hourMinuteFormatter.format(date));
    }
}
