/*
 * Gson adapter that converts JSON numbers to BigDecimal and back by way of a double. Every
 * non-number token, JSON null included, is consumed and read as null.
 */
package app.json;

import java.math.BigDecimal;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class BigDecimalAdapter extends TypeAdapter<BigDecimal> {
    @Override
    public BigDecimal read(JsonReader reader) throws java.io.IOException {
        if (reader.peek() == JsonToken.NUMBER) {
            // BigDecimal.valueOf uses the double's shortest decimal string, so a JSON 0.1 becomes
            // 0.1 and not its full binary expansion.
            return BigDecimal.valueOf(reader.nextDouble());

        } else {
            reader.skipValue();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, BigDecimal date) throws java.io.IOException {
        writer.value(date == null ? null : date.doubleValue());
    }
}
