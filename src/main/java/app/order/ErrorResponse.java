/*
 * Models an error body with a code and a message: parse streams one JSON object from a Reader into
 * a new instance, and toJsonString renders the two fields back as indented JSON. Both fields are
 * public and mutable, and either may stay null.
 */
package app.order;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponse {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ErrorResponse.class);

    public String code;

    public String message;

    public ErrorResponse() {

        this.code = null;
        this.message = null;
    }

    public ErrorResponse(String code, String message) {

        this.code = code;
        this.message = message;
    }

    public final String getMessage() {

        return this.message;
    }

    /**
     * Expects the reader to sit at the start of an object. Keys other than code and message are
     * skipped, and an explicit JSON null leaves that field null, so
     * {"code":"E1","message":null,"x":1} yields code E1 and a null message.
     */
    public static ErrorResponse parse(Reader jsonStr) throws IOException {
        JsonReader reader = new JsonReader(jsonStr);

        ErrorResponse response = new ErrorResponse();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else {

                switch (name) {
                    case "code":
                        response.code = reader.nextString();
                        break;
                    case "message":
                        response.message = reader.nextString();
                        break;
                     default:
                        reader.skipValue();
                 }
            }
        }

        reader.endObject();
        return response;
    }

    public final String toJsonString() {
        // org.json drops a key whose value is null, so a null field is left out rather than
        // written as null. On JSONException a warning is logged and an empty string is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.code);
            json.put("message", this.message);
            String jsonStr = json.toString(2);

            return jsonStr;

        } catch (JSONException e) {

            LOG.warn("Error constructing JSON representation: {}", e.getMessage());
            return "";
        }
    }
}
