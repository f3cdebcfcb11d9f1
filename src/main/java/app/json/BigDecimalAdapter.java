package app.json;

import java.math.BigDecimal;

import t6.TypeAdapter;
import x6.JsonReader;
import x6.JsonToken;
import x6.JsonWriter;

/**
 * Reads JSON numbers as BigDecimal, via a double, so values beyond double precision are rounded;
 * any other token is skipped and read as null.
 */
public final class BigDecimalAdapter extends TypeAdapter<BigDecimal> {
    @Override
    public BigDecimal read(JsonReader reader) {
        if (reader.peek() == JsonToken.NUMBER) {
            return BigDecimal.valueOf(reader.nextDouble());

        } else {
            reader.skipValue();
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, BigDecimal date) {
        writer.value(date == null ? null : date.doubleValue());
    }
}
