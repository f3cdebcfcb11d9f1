/*
 * Reads a stop cursor into a map from each stopId to the list Stop.parseIntList builds from its
 * valid_arrival_stops column. The cursor is closed whether or not reading succeeds.
 */
package app.calendar;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

import app.functional.ThrowingFunction;
import app.order.Stop;

public final class StopArrivalsCursorMapper implements ThrowingFunction {
	@Override
	public final Object apply(Object input) {
		Cursor cursor = (Cursor) input;
		final HashMap<Integer, List<Integer>> map = new HashMap<>();
		try {
			// A missing column throws IllegalArgumentException, and the finally block still closes
			// the cursor.
			final int stopIdColumn = cursor.getColumnIndexOrThrow("stopId");
			final int arrivalsColumn = cursor.getColumnIndexOrThrow("valid_arrival_stops");

			// An empty cursor yields an empty map. A repeated stopId keeps the list from its last
			// row.
			for (boolean moreToRead = cursor.moveToFirst(); moreToRead; moreToRead = cursor.moveToNext()) {
				map.put(cursor.getInt(stopIdColumn), Stop.parseIntList(cursor, arrivalsColumn));
			}
		} finally {
			cursor.close();
		}

		return map;
	}
}
