/*
 * Gson adapter that serializes a polymorphic value T by wrapping it in a holder E, whose fields
 * each stand for one subtype. The holder's own Gson adapter does the JSON work. On write, setValue
 * fills the matching field; on read, getValue returns the field that is set.
 */
package app.json;

import com.google.gson.reflect.TypeToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class PolymorphicAdapter<T,
        E extends PolymorphicAdapter.ValueHolder<T>> extends TypeAdapter<T> {

    public static final Logger LOG = LoggerFactory.getLogger(PolymorphicAdapter.class);

    public final TypeAdapter<E> delegate;
    public final Class<E> valueClass;

    public PolymorphicAdapter(Gson converter, Class<E> valueClass) {
        // The holder's adapter is resolved once, at construction, so the given Gson must already
        // be able to supply it.
        this.delegate = converter.getAdapter(TypeToken.get(valueClass));
        this.valueClass = valueClass;
    }

    @Override
    public void write(JsonWriter writer, T value) throws java.io.IOException {
        E holder;

        try {
            // newInstance needs an accessible no-arg constructor. A fresh holder for each write
            // keeps earlier values out of later output.
            holder = valueClass.newInstance();
            holder.setValue(value);
        } catch (Exception e) {
            LOG.error("Unable to write value", e);
            // If building the holder fails, a null holder is passed on and the value is written as
            // JSON null.
            holder = null;
        }

        delegate.write(writer, holder);
    }

    @Override
    public T read(JsonReader reader) throws java.io.IOException {
        return delegate.read(reader).getValue();
    }

    /**
     * Contract: setValue stores a value in the field for its subtype, and getValue returns
     * whichever field holds a value.
     */
    public interface ValueHolder<T> {
        T getValue();
        void setValue(T value);
    }
}
