/*
 * Collects the _id column of every cursor row into a list, keeping cursor order.
 */
package app.database

import android.database.Cursor
import kotlin.jvm.internal.Lambda

object CursorToIdList : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): List<Long> {
        with(p1 as Cursor) {
            val list = mutableListOf<Long>()
            val idIndex = getColumnIndexOrThrow("_id")
            // moveToFirst is false for an empty cursor, so an empty list is returned.
            var hasRow = moveToFirst()
            while (hasRow) {
                list.add(getLong(idIndex))
                hasRow = moveToNext()
            }
            return list
        }
    }
}
