/*
 * Lists the units used by TravelProduct's durationUnit field, each tied to a numeric id from 1 to
 * 5.
 */
package app.model;

import app.json.CodeEnumAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Gson uses this factory instead of its default enum handling, so the factory decides what appears
 * on the wire.
 */
@JsonAdapter(CodeEnumAdapterFactory.class)
public enum DurationUnit implements Identifiable {
    @SerializedName("HOURS") HOURS(1),
    @SerializedName("DAYS") DAYS(2),
    @SerializedName("MONTHS") MONTHS(3),
    @SerializedName("DAYS_WITH_TIME_OF_DAY") DAYS_WITH_TIME_OF_DAY(4),
    @SerializedName("MONTHS_WITH_TIME_OF_DAY") MONTHS_WITH_TIME_OF_DAY(5);

    DurationUnit(int id) {
        this.id = id;
    }

    @Override
    public final int getId() {
        return id;
    }

    public final int id;
}
