/*
 * Moves the cursor to its first row and builds a ProductGroup from it, or returns null when
 * moveToFirst fails because the cursor is empty.
 */
package app.database

import android.database.Cursor
import no.ralmelin.android.storage.ProductGroupRepository
import app.order.ProductGroup

class FirstRowMapper(
    val repository: ProductGroupRepository,
    databaseId: Long,
    mediumId: Int
) : (Cursor) -> ProductGroup? {
    override fun invoke(cursor: Cursor): ProductGroup? {
        if (cursor.moveToFirst()) {
            return ProductGroup.fromCursor(cursor)
        } else {
            return null
        }
    }
}
