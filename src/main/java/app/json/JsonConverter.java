package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Gson set up with the app's adapters (Joda date-times and times, amounts as BigDecimal). Note the
 * argument order of fromJson: the type first, then the JSON text.
 */
public final class JsonConverter {

    public final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .registerTypeAdapter(LocalTime.class, new LocalTimeAdapter())
            .registerTypeAdapter(BigDecimal.class, new BigDecimalAdapter())
            .create();

    public Object fromJson(Class<?> type, String json) {
        return gson.fromJson(json, type);
    }

    public Object fromJson(Type type, String json) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
