/*
 * Gson adapter that decodes JSON strings into byte arrays with standard Base64 and writes arrays
 * back as Base64 strings. Malformed or non-string input reads as null and does not fail the parse.
 */
package app.json;

import com.google.common.io.BaseEncoding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class ByteArrayAdapter extends TypeAdapter<byte[]> {

    public static final Logger LOG = LoggerFactory.getLogger(ByteArrayAdapter.class);

    public final BaseEncoding encoding;

    public ByteArrayAdapter() {
        // Guava's standard Base64 alphabet with padding, shared by read and write so the two
        // directions match.
        this.encoding = BaseEncoding.base64();
    }

    @Override
    public byte[] read(JsonReader reader) throws java.io.IOException {
        if (reader.peek() == JsonToken.STRING) {
            try {
                String value = reader.nextString();
                return encoding.decode(value);

            } catch (IllegalArgumentException e) {
                // Malformed Base64 is logged and swallowed, so the enclosing object still
                // deserializes, with this field null.
                LOG.error("Unable to parse string", e);
                return null;
            }
        } else {
            // skipValue consumes the whole token, nested objects or arrays included, which keeps
            // the reader in place for the next field.
            reader.skipValue();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, byte[] date) throws java.io.IOException {
        writer.value(date == null ? null : encoding.encode(date));
    }
}
