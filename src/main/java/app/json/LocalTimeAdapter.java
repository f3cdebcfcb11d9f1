/*
 * Gson adapter for Joda LocalTime. It reads ISO time strings and writes values with Joda's ISO
 * time formatter. Anything that is not a string reads as null.
 */
package app.json;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class LocalTimeAdapter extends TypeAdapter<LocalTime> {

    public static final Logger LOG = LoggerFactory.getLogger(LocalTimeAdapter.class);

    public final DateTimeFormatter formatter;

    public LocalTimeAdapter() {
        // ISODateTimeFormat.time() is used only for writing; reading goes through LocalTime.parse.
        this.formatter = ISODateTimeFormat.time();
    }

    @Override
    public LocalTime read(JsonReader reader) throws java.io.IOException {
        if (reader.peek() == JsonToken.STRING) {
            try {
                String value = reader.nextString();
                // LocalTime.parse uses Joda's ISO local-time parser. A string it rejects throws
                // IllegalArgumentException, which is caught below.
                return LocalTime.parse(value);

            } catch (IllegalArgumentException e) {
                // The parse failure is logged and the field becomes null; deserialization of the
                // enclosing object goes on.
                LOG.error("Unable to parse string", e);
                return null;
            }
        } else {
            // Non-string tokens, JSON null included, are consumed and mapped to null.
            reader.skipValue();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, LocalTime date) throws java.io.IOException {
        writer.value(date == null ? null : formatter.print(date));
    }
}
