/*
 * Reads the first column of every cursor row as an Int into a list, returning an empty list when
 * the cursor has no rows.
 */
package app.database

import android.database.Cursor
import java.util.ArrayList

internal object CursorToListMapper : (Cursor) -> List<Int> {
    override fun invoke(cursor: Cursor): List<Int> {
        val ids = ArrayList<Int>()
        if (cursor.moveToFirst())
            do ids.add(FirstIntColumnReader.invoke(cursor))
            while (cursor.moveToNext())
        return ids
    }
}
