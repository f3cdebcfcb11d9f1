package app.database

import android.net.Uri
import java.util.concurrent.Callable

/**
 * Deletes the favourite row matched by zone id and stop id (in that order in [selectionArgs]) when
 * called; returns the number of rows deleted.
 */
internal class DeferredProviderDelete(
    val store: ContentGateway,
    val uri: Uri,
    val selectionArgs: Array<String>
) : Callable<Int> {

    override fun call(): Int = store.resolver.delete(uri, "zoneId=? AND stopId=?", selectionArgs)
}
