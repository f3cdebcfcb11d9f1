package app.json;

import com.google.common.io.BaseEncoding;

import hd.Logger;
import hd.LoggerFactory;
import t6.TypeAdapter;
import x6.JsonReader;
import x6.JsonToken;
import x6.JsonWriter;

/**
 * Maps byte arrays to and from JSON strings using the encoding in BaseEncoding.a.
 */
public final class ByteArrayAdapter extends TypeAdapter<byte[]> {

    public static final Logger LOG = LoggerFactory.getLogger(ByteArrayAdapter.class);

    public final BaseEncoding.c_2 encoding;

    public ByteArrayAdapter() {
        this.encoding = BaseEncoding.a;
    }

    @Override
    public byte[] read(JsonReader reader) {
        if (reader.peek() == JsonToken.STRING) {
            try {
                String value = reader.nextString();
                // Text the encoding rejects is logged and read as null instead of failing the
                // whole document.
                return encoding.a(value);

            } catch (IllegalArgumentException e) {
                LOG.error("Unable to parse string", e);
                return null;
            }
        } else {
            // Non-string tokens, including JSON null, are consumed so the reader stays positioned
            // on the next value.
            reader.skipValue();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, byte[] date) {
        writer.value(date == null ? null : encoding.c(date));
    }
}
