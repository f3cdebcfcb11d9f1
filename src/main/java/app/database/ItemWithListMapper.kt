/*
 * Pairs a ProductGroup with the groups list that ProductCalendarSync reads from the same cursor,
 * and returns null for an empty cursor or a null ProductGroup.
 */
package app.database

import android.database.Cursor
import app.calendar.ProductCalendarSync
import app.order.ProductGroup

internal object ItemWithListMapper : (Cursor) -> Pair<ProductGroup, List<*>>? {
    override fun invoke(cursor: Cursor): Pair<ProductGroup, List<*>>? {
        if (cursor.count > 0) {
            val list = ProductCalendarSync.readGroups(cursor)
            val item = ProductGroup.fromCursor(cursor)
            if (item != null) {
                return Pair(item, list)
            }
        }

        return null
    }
}
