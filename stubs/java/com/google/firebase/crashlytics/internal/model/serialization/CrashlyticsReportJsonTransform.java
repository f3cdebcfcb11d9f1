// Stand-in for the Firebase SDK class
// com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform (firebase-crashlytics),
// written for this build because no registry here serves Firebase. Only the readers the program's merged callback
// class calls on a stored report's JSON: an array of parsed objects, one stack frame, and one plain JSON value.
package com.google.firebase.crashlytics.internal.model.serialization;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CrashlyticsReportJsonTransform {

    private CrashlyticsReportJsonTransform() {
    }

    /** Reads one object of a report from the reader's current position. */
    public interface ObjectParser<T> {

        T parse(JsonReader jsonReader) throws IOException;
    }

    public static <T> ImmutableList<T> parseArray(JsonReader jsonReader, ObjectParser<T> objectParser) throws IOException {
        List<T> objects = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            objects.add(objectParser.parse(jsonReader));
        }
        jsonReader.endArray();
        return ImmutableList.from(objects);
    }

    /** One stack frame: pc, symbol, file, offset and importance; pc and symbol are required. */
    public static Frame parseEventFrame(JsonReader jsonReader) throws IOException {
        Long pc = null;
        String symbol = null;
        String file = null;
        long offset = 0;
        int importance = 0;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "pc":
                    pc = jsonReader.nextLong();
                    break;
                case "symbol":
                    symbol = jsonReader.nextString();
                    break;
                case "file":
                    file = jsonReader.nextString();
                    break;
                case "offset":
                    offset = jsonReader.nextLong();
                    break;
                case "importance":
                    importance = jsonReader.nextInt();
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        String missing = "";
        if (pc == null) {
            missing += " pc";
        }
        if (symbol == null) {
            missing += " symbol";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new Frame(pc, symbol, file, offset, importance);
    }

    /** One JSON value as plain Java: an object as a map, an array as a list, a string, number, boolean or null. */
    public static Object readItem(JsonReader jsonReader) throws IOException {
        JsonToken token = jsonReader.peek();
        switch (token) {
            case BEGIN_OBJECT:
                Map<String, Object> object = new LinkedHashMap<>();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    object.put(jsonReader.nextName(), readItem(jsonReader));
                }
                jsonReader.endObject();
                return object;
            case BEGIN_ARRAY:
                List<Object> array = new ArrayList<>();
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    array.add(readItem(jsonReader));
                }
                jsonReader.endArray();
                return array;
            case NUMBER:
                String number = jsonReader.nextString();
                return number.contains(".") || number.contains("e") || number.contains("E")
                        ? (Object) Double.valueOf(number) : (Object) Long.valueOf(number);
            case BOOLEAN:
                return jsonReader.nextBoolean();
            case NULL:
                jsonReader.nextNull();
                return null;
            default:
                return jsonReader.nextString();
        }
    }
}
