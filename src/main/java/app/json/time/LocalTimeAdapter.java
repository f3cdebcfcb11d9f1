package app.json.time;

import androidx.activity.l_2;

import datetime.LocalTimeInfo;

import format.DateFormatter;

import adapter.ProductGroupQuery;

import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

public final class LocalTimeAdapter
        extends ProductGroupQuery<LocalTimeInfo> {

    @Override
    public LocalTimeInfo read(final JsonReader jsonReadMethod) {
        // Only a JSON string is parsed, as an ISO time. Any other token, JSON null included, is
        // skipped and read returns null.
        if(jsonReadMethod.peek() == JsonToken.STRING){
            String inputKey = jsonReadMethod.nextString();
            LocalTimeInfo localTime =LocalTimeInfo.MIDNIGHT;
            DateFormatter dtf = DateFormatter.ISO_TIME;
            l_2.e0(dtf, "formatter");
            return (LocalTimeInfo) dtf.parse(inputKey, LocalTimeInfo.FROM);
        }

        jsonReadMethod.skipValue();
        return null;
    }

    @Override
    public void write(final JsonWriter jsonWriteMethod,
                       final LocalTimeInfo localTimeInfo) {
        // A null value is written as JSON null.
        jsonWriteMethod.value(localTimeInfo == null ? null : localTimeInfo.toString());
    }
}
