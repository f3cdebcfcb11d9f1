package app.content

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

/**
 * Queries the resolver and maps the whole cursor with mapper, closing the cursor afterwards.
 * Returns null when the provider gives no cursor.
 */
fun <T> ContentResolver.query(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?,
    mapper: (Cursor) -> T
): T? {
    val cursor = query(uri, projection, selection, selectionArgs, sortOrder) ?: return null
    return cursor.use { mapper(it) }
}
