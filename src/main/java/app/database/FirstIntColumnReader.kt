/*
 * Reads column 0 of the cursor's current row as an Int.
 */
package app.database

import android.database.Cursor

internal object FirstIntColumnReader : (Cursor) -> Int {
    override fun invoke(cursor: Cursor): Int {
        return cursor.getInt(0)
    }
}
