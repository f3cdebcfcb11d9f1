/*
 * Builds a selection that excludes one row: for example, 7 gives "_id!=7".
 */
package app.database

import android.provider.BaseColumns

internal object ExcludeIdSelection : (Int) -> String {
    override fun invoke(id: Int): String =
        "${BaseColumns._ID}!=$id"
}
