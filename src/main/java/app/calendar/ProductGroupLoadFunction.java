/*
 * Maps an integer to a transport authority with refreshed product groups, for use in an RxJava
 * chain. It loads the PTA from the repository, queries the ids of that PTA's product groups, and
 * reads each group through a joined query filtered on mediumId. It then replaces the PTA's product
 * list in place and stores the PTA back on the repository.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

import java.util.ArrayList;

import io.reactivex.functions.Function;
import app.order.ProductGroup;
import app.order.TransportAuthority;

public final class ProductGroupLoadFunction implements
    Function {
  /**
   * Supplies the PTA, its id, context and authority. apply writes the loaded PTA back to it.
   */
  public final PtaRepository query;

  public ProductGroupLoadFunction(PtaRepository query) {
    this.query = query;
  }

  @Override
  public Object apply(final Object value) {
    // The input must be an Integer; anything else throws ClassCastException and null throws on
    // unboxing. It is used as the mediumId filter.
    final int productClass = (Integer) value;
    final PtaRepository query = this.query;

    // Load the PTA, then its product groups for the given medium
    TransportAuthority pta = query.getPta();

    // Only when the PTA could be loaded
    if (pta != null) {
      final String[] selectionArgs = {query.ptaId};
      // Get product groups
      final ArrayList productGroups = new ArrayList();
      final Context context = query.context;
      final ContentResolver resolver = context.getContentResolver();
      final Uri uri = ProductGroup.ProductGroupTable.uri(query.authority);
      final String[] projection = {"_id"};
      final String selection = "PTAProductGroupTable.pta=?";
      // One query returns the _id of every group that belongs to this PTA.
      final Cursor groupCursor = resolver.query(uri, projection, selection, selectionArgs, null);
      if (groupCursor != null) {
        for (boolean hasData = groupCursor.moveToFirst(); hasData; hasData = groupCursor.moveToNext()) {
          try {
            final ContentResolver resolver1 = context.getContentResolver();
            final Uri uri1 = ProductGroup.ProductGroupTable.joinedUri(query.authority);
            final int groupId = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
            final Uri joinUri = ContentUris.withAppendedId(uri1, groupId);
            final String[] projection1 = ProductGroup.ProductGroupTable.PROJECTION;
            // The value is an int, so concatenating it yields only a numeric filter such as
            // mediumId=3.
            final String selection1 = "mediumId=" + productClass;

            final Cursor productCursor = resolver1.query(joinUri, projection1, selection1, null, null);
            ProductGroup productGroup = null;

            // Read the product group if the query returned a cursor
            if (productCursor != null) {
              try {
                // A CursorIndexOutOfBoundsException raised here is caught below and skips only
                // this group.
                productGroup = ProductGroup.fromCursor(productCursor);
              } finally {
                productCursor.close();
              }
            }

            if (productGroup != null) {
              // Add product group
              productGroups.add(productGroup);
            }
          } catch (CursorIndexOutOfBoundsException e) {
            // Group id that was not found
            final int groupId = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
          }
        }

        // Close cursor
        groupCursor.close();
      }

      // The PTA's own list is cleared and refilled in place, so anything holding that list sees
      // the new groups.
      final ArrayList products = pta.products;
      products.clear();
      products.addAll(productGroups);
    }
    // Set even when the load returned null, so a failed load clears the repository's cached PTA.
    query.pta = pta;

    return pta;
  }
}
