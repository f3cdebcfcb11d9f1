/*
 * Gson adapter for Joda DateTime that accepts either epoch milliseconds or a timestamp string with
 * an offset, and always writes epoch milliseconds.
 */
package app.json;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class DateTimeAdapter extends TypeAdapter<DateTime> {

    public final DateTimeFormatter formatter;

    public DateTimeAdapter() {
        // Seconds precision with optional three-digit milliseconds, then a numeric offset.
        // withOffsetParsed keeps the offset from the string and does not convert to the default
        // zone.
        this.formatter = new DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
                .appendOptional(DateTimeFormat.forPattern(".SSS").getParser())
                .appendPattern("Z")
                .toFormatter()
                .withOffsetParsed();
    }

    @Override
    public DateTime read(JsonReader reader) throws java.io.IOException {
        if (reader.peek() == JsonToken.NUMBER) {
            // Numbers are taken as epoch milliseconds and placed in UTC.
            return new DateTime(reader.nextLong(), DateTimeZone.UTC);

        } else if (reader.peek() == JsonToken.STRING) {
            // A string that does not match the pattern makes Joda throw IllegalArgumentException,
            // which propagates out of read.
            return formatter.parseDateTime(reader.nextString());

        } else {
            reader.skipValue();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, DateTime date) throws java.io.IOException {
        // Only the instant is written, so a value read with an offset comes back in UTC after a
        // round trip through this output.
        writer.value(date == null ? null : date.getMillis());
    }
}
