/*
 * Builds a ProductGroup when the cursor has rows, otherwise returns null; unlike FirstRowMapper,
 * it does not move the cursor first.
 */
package app.database

import android.database.Cursor
import app.order.ProductGroup

internal object NullableCursorMapper : (Cursor) -> ProductGroup? {
    override fun invoke(cursor: Cursor): ProductGroup? {
        return if (cursor.count > 0) ProductGroup.fromCursor(cursor) else null
    }
}
