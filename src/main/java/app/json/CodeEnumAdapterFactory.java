/*
 * Gson factory that sends DurationUnit, and no other type, to IntCodeEnumAdapter, giving it Gson's
 * usual enum adapter as a fallback.
 */
package app.json;

import app.model.DurationUnit;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public final class CodeEnumAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (typeToken.getRawType().equals(DurationUnit.class)) {
            // getDelegateAdapter skips this factory, so the fallback is the adapter Gson would
            // pick without it and nothing loops back here.
            TypeAdapter delegate =
                    gson.getDelegateAdapter(this, TypeToken.get(DurationUnit.class));
            return (TypeAdapter<T>) new IntCodeEnumAdapter(delegate);

        } else {
            // Null tells Gson to ask the next factory.
            return null;
        }
    }
}
