/*
 * Callable that queries one product group by id from the joined product group URI, limited to one
 * medium id. Type 0 uses ItemWithListMapper to pair the ProductGroup with its groups list. Any
 * other type uses FirstRowMapper and returns only the ProductGroup built from the first row. Both
 * mappers return null for an empty cursor.
 */
package app.database

import android.content.ContentUris
import app.content.query
import no.ralmelin.android.storage.ProductGroupRepository
import app.order.ProductGroup
import java.util.concurrent.Callable

internal class ProductGroupQueryTask(
    val repository: ProductGroupRepository,
    val groupId: Long,
    val mediumId: Int,
    val type: Int
) : Callable<Any?> {
    override fun call(): Any? {
        val projection = ProductGroup.ProductGroupTable.PROJECTION

        return when (type) {
            0 -> {
                val uri = ContentUris.withAppendedId(
                        ProductGroup.ProductGroupTable.joinedUri(repository.authority),
                        groupId
                )
                // The selection is built inline with no selection arguments; for example, mediumId
                // 3 gives "mediumId=3".
                repository.contentResolver.query(
                        uri,
                        projection,
                        "mediumId=$mediumId",
                        null,
                        null,
                        ItemWithListMapper
                )
            }

            else -> {
                val uri = ContentUris.withAppendedId(
                        ProductGroup.ProductGroupTable.joinedUri(repository.authority),
                        groupId
                )
                repository.contentResolver.query(
                        uri,
                        projection,
                        "mediumId=$mediumId",
                        null,
                        null,
                        // Ensure that we only pull out the first result
                        FirstRowMapper(repository, groupId, mediumId)
                )
            }
        }
    }
}
