/*
 * Looks up one product group by medium id, group id and the repository's PTA short name,
 * optionally narrowed to a zone pair, through the content resolver's joined URI.
 */
package app.database

import app.content.query
import app.order.ProductGroup
import app.order.ProductGroup.ProductGroupTable.PROJECTION
import app.order.ProductGroup.ProductGroupTable.joinedUri
import no.ralmelin.android.storage.ProductGroupRepository
import java.util.concurrent.Callable

class ProductGroupQuery(
    val repository: ProductGroupRepository,
    val mediumId: Int,
    val groupId: Int,
    val fromZoneId: Int,
    val toZoneId: Int
) : Callable<ProductGroup?> {

    override fun call(): ProductGroup? {
        // The PTA name is bound as a selection argument, while the numeric ids are written into
        // the selection text.
        val params = arrayOf(repository.ptaShortName)
        var querySelection = "mediumId=$mediumId AND groupId=$groupId AND PTAProductGroupTable.pta=?"

        // A -1 in either zone id drops zone filtering: fromZoneId=2 with toZoneId=-1 matches any
        // zones.
        if (fromZoneId != -1 && toZoneId != -1) {
            querySelection += " AND fromZoneId=$fromZoneId AND toZoneId=$toZoneId"
        }

        return repository.contentResolver.query(
            joinedUri(repository.authority), PROJECTION,
            selection = querySelection,
            selectionArgs = params,
            sortOrder = null,
            mapper = NullableCursorMapper
        ) as ProductGroup?
    }
}
