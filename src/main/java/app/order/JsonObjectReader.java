/*
 * Reads one JSON object into a fresh T. newInstance supplies the object, then each non-null field
 * goes to readField, which subclasses override and whose default skips the value. readArray calls
 * readObject once per element, so subclass overrides of either method also apply to arrays.
 */
package app.order;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JsonObjectReader<T> {
    public static final Logger LOG = LoggerFactory.getLogger(JsonObjectReader.class);

    public T readObject(JsonReader reader) {
        try {
            final T object = newInstance();

            reader.beginObject();
            while(reader.hasNext()) {
                final String name = reader.nextName();
                // Null values are consumed here, so readField never sees a NULL token and the
                // field keeps the value newInstance gave it.
                if(reader.peek() == JsonToken.NULL) reader.skipValue();
                else readField(object, name, reader);
            }
            reader.endObject();

            return object;
        } catch (IOException e) {
            // The reader's IOException is rethrown without being declared.
            throw JsonObjectReader.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Called once at the start of every readObject, before any field is read.
     */
    public abstract T newInstance();

    /**
     * An empty JSON array gives an empty list.
     */
    public final ArrayList readArray(JsonReader reader) throws IOException {
        final ArrayList array = new ArrayList();
        reader.beginArray();
        while(reader.hasNext()) array.add(readObject(reader));
        reader.endArray();
        return array;
    }

    public void readField(T object, String name, JsonReader reader) throws IOException {
        // Unknown fields are skipped.
        reader.skipValue();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
