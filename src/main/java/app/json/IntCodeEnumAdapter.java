/*
 * Reads DurationUnit from a numeric id, given either as a JSON number or as a numeric string.
 * Other strings go to the default enum adapter. The id is always written as a number.
 */
package app.json;

import app.model.DurationUnit;
import app.model.Identifiable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class IntCodeEnumAdapter extends TypeAdapter<DurationUnit> {

    public static final Logger LOG = LoggerFactory.getLogger(IntCodeEnumAdapter.class);

    public final TypeAdapter<DurationUnit> delegate;

    public IntCodeEnumAdapter(TypeAdapter<DurationUnit> delegate) {
        this.delegate = delegate;
    }

    @Override
    public DurationUnit read(JsonReader reader) throws java.io.IOException {
        if (reader.peek() == JsonToken.NUMBER) {
            int number = reader.nextInt();

            try {
                return Identifiable.Lookup.find(DurationUnit.class, number);
            } catch (IllegalArgumentException e) {
                // Unknown ids are read as null
                return null;
            }
        }

        if (reader.peek() == JsonToken.STRING) {
            int number;

            try {
                // JsonReader.nextInt also accepts a quoted integer, so "3" and 3 resolve the same
                // way.
                number = reader.nextInt();
            } catch (NumberFormatException e) {
                // When the string is not an integer, JsonReader keeps it buffered, so the delegate
                // reads that same string, such as an enum constant's name.
                return delegate.read(reader);
            }

            try {
                return Identifiable.Lookup.find(DurationUnit.class, number);
            } catch (IllegalArgumentException e) {
                // As with number tokens, an id that Lookup.find rejects yields null.
                return null;
            }
        }

        // Any other token, such as null or an object, is consumed whole and read as null.
        reader.skipValue();
        return null;
    }

    @Override
    public void write(JsonWriter writer, DurationUnit date) throws java.io.IOException {
        // Always writes the numeric id, even when the value was read from a name.
        writer.value(date.id);
    }
}
