package app.model;

import app.json.CodeEnumAdapterFactory;
import app.json.FieldAdapter;
import app.json.JsonFieldName;

/**
 * The field adapter writes each constant through its numeric id rather than its name.
 */
@FieldAdapter(CodeEnumAdapterFactory.class)
public enum DurationUnit implements Identifiable {
    @JsonFieldName("HOURS") HOURS(1),
    @JsonFieldName("DAYS") DAYS(2),
    @JsonFieldName("MONTHS") MONTHS(3),
    /**
     * Ids are the wire values, so existing numbers must not be changed or reused.
     */
    @JsonFieldName("DAYS_WITH_TIME_OF_DAY") DAYS_WITH_TIME_OF_DAY(4),
    @JsonFieldName("MONTHS_WITH_TIME_OF_DAY") MONTHS_WITH_TIME_OF_DAY(5);

    DurationUnit(int id) {
        this.id = id;
    }

    @Override
    public final int getId() {
        return id;
    }

    public final int id;
}
