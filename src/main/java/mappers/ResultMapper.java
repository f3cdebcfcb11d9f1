package mappers;

import android.database.Cursor;
import android.util.Pair;

import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Kind 4 reads the first row of a stop cursor as the pair (stop name, zone id); an empty cursor
 * fails with IOException.
 */
public final class ResultMapper implements Function {

    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) throws IOException {
        Cursor cursor = (Cursor) value;
        if (!cursor.moveToFirst()) {
            throw new IOException("No stops found");
        }
        String name = cursor.getString(cursor.getColumnIndexOrThrow("stopName"));
        Integer zoneId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
        return new Pair<>(name, zoneId);
    }
}
