/*
 * Shows past orders as list rows and turns a chosen row back into an Order. A cursor built from
 * PROJECTION goes to swapCursor, which caches each column index. bindView, deleteProduct and
 * buildOrder then read rows by those indices, so a non-null cursor must be swapped in first.
 * deleteProduct removes a row's order through QueryHandler.startDelete, buildOrder rebuilds an
 * Order from three further provider queries, and submitOrder places an order in the background.
 */
package app.calendar

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import app.RoutePlannerApplication
import androidx.cursoradapter.widget.CursorAdapter
import app.database.DeferredProviderCall
import app.database.OrderRepository
import app.database.PlaceOrderAction
import app.database.QueryHandler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.order.Order
import app.ticket.OrderHistoryView
import org.joda.time.DateTime
import profile.delete.FunctionAdapter

class ProductCursorAdapter(val context: Context, val repository: OrderRepository) : CursorAdapter(context, null, 0) {
  /**
   * Each index stays -1 until a non-null cursor is swapped in.
   */
  var idColumn = -1
  var productGroupIdColumn = -1
  var productGroupColumn = -1
  var descriptionColumn = -1
  var paymentMethodColumn = -1
  var productMediumColumn = -1
  var fromStopNameColumn = -1
  var toStopNameColumn = -1
  var fromZoneNameColumn = -1
  var toZoneNameColumn = -1
  var fromStopColumn = -1
  var toStopColumn = -1
  var fromZoneColumn = -1
  var toZoneColumn = -1
  var validDurationColumn = -1
  var productClassIdColumn = -1

  /**
   * The superclass installs the new cursor first, then every column the adapter reads is looked
   * up. As with CursorAdapter.swapCursor, the previous cursor is returned to the caller unclosed.
   */
  override fun swapCursor(cursor: Cursor?): Cursor? {
    val old = super.swapCursor(cursor)
    if (cursor != null) {
      // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the query
      // must project at least these names, as PROJECTION does.
      idColumn = cursor.getColumnIndexOrThrow("_id")
      productGroupIdColumn = cursor.getColumnIndexOrThrow("productGroupId")
      productGroupColumn = cursor.getColumnIndexOrThrow("productGroup")
      descriptionColumn = cursor.getColumnIndexOrThrow("description")
      paymentMethodColumn = cursor.getColumnIndexOrThrow("paymentMethod")
      productMediumColumn = cursor.getColumnIndexOrThrow("productMedium")
      fromStopNameColumn = cursor.getColumnIndexOrThrow("fromStopName")
      toStopNameColumn = cursor.getColumnIndexOrThrow("toStopName")
      fromZoneNameColumn = cursor.getColumnIndexOrThrow("fromZoneName")
      toZoneNameColumn = cursor.getColumnIndexOrThrow("toZoneName")
      fromStopColumn = cursor.getColumnIndexOrThrow("fromStop")
      toStopColumn = cursor.getColumnIndexOrThrow("toStop")
      fromZoneColumn = cursor.getColumnIndexOrThrow("fromZone")
      toZoneColumn = cursor.getColumnIndexOrThrow("toZone")
      validDurationColumn = cursor.getColumnIndexOrThrow("validDuration")
      productClassIdColumn = cursor.getColumnIndexOrThrow("productClassId")
    }
    return old
  }

  override fun bindView(view: View, context: Context, cursor: Cursor) {
    // The cast holds for rows created by newView, which always builds an OrderHistoryView.
    val itemView = view as OrderHistoryView
    itemView.setTitleText(cursor.getString(productGroupColumn))
    itemView.setDescriptionText(cursor.getString(descriptionColumn))
    // The content descriptions carry the row position, so row 3 gets item_3,
    // item_dynamic_description_3 and item_description_3.
    itemView.setContentDescriptionProduct("item_" + cursor.position)
    itemView.setContentDescriptionDynamicDescription("item_dynamic_description_" + cursor.position)
    itemView.setContentDescriptionDescription("item_description_" + cursor.position)

    val fromStopName = cursor.getString(fromStopNameColumn)
    val toStopName = cursor.getString(toStopNameColumn)
    val fromZoneName = cursor.getString(fromZoneNameColumn)
    val toZoneName = cursor.getString(toZoneNameColumn)
    val applied = itemView.dynamicDescriptionView.applyNames(fromStopName, toStopName, fromZoneName, toZoneName)
    // INVISIBLE hides the route line but keeps its layout space.
    itemView.dynamicDescriptionView.visibility = if (applied) View.VISIBLE else View.INVISIBLE
    itemView.isClickable = false
  }

  fun deleteProduct(position: Int) {
    val contentResolver = context.contentResolver
    // An out-of-range position deletes nothing.
    if (cursor.moveToPosition(position)) {
      val orderId = cursor.getInt(idColumn)
      val queryHandler = DeleteHandler(contentResolver)
      RoutePlannerApplication.instance.initModules()
      // Token 0 with no cookie, selection or arguments; the order's _id is appended to the URI, so
      // id 42 gives a URI ending in /42.
      queryHandler.startDelete(0, null, ContentUris.withAppendedId(Order.OrderContract.contentUri("no.lornerix.android.provider"), orderId.toLong()), null, null)
    }
  }

  /**
   * Rebuilds the order of the row at [position] (its products, payment method, product medium and
   * stops/zones) so it can be bought again; null if the position is out of range or the payment
   * method or medium no longer exists.
   */
  fun buildOrder(position: Int): Order? {
    val rows = cursor ?: return null
    if (!rows.moveToPosition(position)) return null
    val resolver = context.contentResolver
    val authority = "no.lornerix.android.provider"
    // The id is read as a long and passed as a string, because selection arguments are bound as
    // text.
    val orderId = rows.getLong(idColumn).toString()
    // CAST turns the bound text back into an integer so orderId compares as a number; a null
    // products cursor returns before the other two queries run.
    val products = resolver.query(app.provider.ContentContract.buildContentUri(authority, "OrderProductTable"),
        arrayOf("productId", "name", "count"), "orderId=CAST(? AS INTEGER)", arrayOf(orderId), null) ?: return null
    val methods = resolver.query(app.provider.ContentContract.buildContentUri(authority, "PTAPaymentMethodsTable"),
        arrayOf("id", "name", "description"), "id=?", arrayOf(rows.getString(paymentMethodColumn)), null)
    val media = resolver.query(app.provider.ContentContract.buildContentUri(authority, "PTAProductMediumTable"),
        arrayOf("mediumId", "mediumType", "cardType", "cardApplication"), "mediumId=?", arrayOf(rows.getString(productMediumColumn)), null)
    try {
      // A missing payment method or medium row gives null, and the finally block still closes
      // every cursor that was opened.
      if (methods == null || media == null || !methods.moveToFirst() || !media.moveToFirst()) return null
      val items = ArrayList<app.order.Product.CountedItem>()
      while (products.moveToNext()) {
        // Indices follow the projection, with 0 as productId, 1 as name and 2 as count; an order
        // with no product rows gives an empty list.
        items.add(app.order.Product.CountedItem(products.getString(0), products.getInt(2), products.getString(1)))
      }
      // This projection is id, name, description, so PaymentMethod receives name, id, description
      // in that order.
      val method = app.order.PaymentMethod(methods.getString(1), methods.getInt(0), methods.getString(2))
      val medium = app.order.ProductMedium(media.getInt(0), media.getString(1), media.getString(2), media.getString(3))
      val order = Order(method, medium, items, orderId, rows.getInt(productGroupIdColumn), 11)
      // Stop and zone names come from the PROJECTION subqueries, which give an empty string
      // wherever the id is -1.
      order.travelRange = app.order.RouteSegment(rows.getInt(fromStopColumn), rows.getInt(toStopColumn),
          rows.getString(fromStopNameColumn), rows.getString(toStopNameColumn),
          rows.getInt(fromZoneColumn), rows.getInt(toZoneColumn),
          rows.getString(fromZoneNameColumn), rows.getString(toZoneNameColumn))
      order.validityDuration = rows.getInt(validDurationColumn)
      // Validity is set to start at the moment buildOrder runs.
      order.startValidity = DateTime.now().millis
      return order
    } finally {
      products.close()
      methods?.close()
      media?.close()
    }
  }

  override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
    return OrderHistoryView(context)
  }

  class DeleteHandler(cr: ContentResolver) : QueryHandler(cr) {
    override fun onDeleteComplete(token: Int, cookie: Any?) {
      // Nothing to do once the delete has finished.
    }
  }

  companion object {
    /**
     * Subqueries resolve stop and zone ids to names, with -1 meaning none and yielding an empty
     * string; the aliases match the names swapCursor looks up.
     */
    val PROJECTION = arrayOf("_id",
        "productGroup",
        "description",
        "paymentMethod",
        "productMedium",
        "(CASE WHEN fromStop!=-1 THEN (SELECT name FROM PTAStopTable WHERE fromStop=stopId) ELSE '' END) AS fromStopName",
        "(CASE WHEN toStop!=-1 THEN (SELECT name FROM PTAStopTable WHERE toStop=stopId) ELSE '' END) AS toStopName",
        "(CASE WHEN fromZone!=-1 THEN (SELECT name FROM PTAZoneTable WHERE fromZone=zoneId) ELSE '' END) AS fromZoneName",
        "(CASE WHEN toZone!=-1 THEN (SELECT name FROM PTAZoneTable WHERE toZone=zoneId) ELSE '' END) AS toZoneName",
        "fromStop",
        "toStop",
        "fromZone",
        "toZone",
        "productGroupId",
        "validDuration",
        "productClassId",
        "hasIncludedProducts")

    val LOG: Logger = LoggerFactory.getLogger(ProductCursorAdapter::class.java)

    /**
     * Fire and forget: subscribeOn(io) runs the DeferredProviderCall callable and the
     * PlaceOrderAction call on an IO thread, and the caller gets no handle or result.
     */
    fun submitOrder(repository: OrderRepository, order: Order, orderDate: DateTime) {
      Single.fromCallable(DeferredProviderCall(repository, order, orderDate)).flatMapCompletable { PlaceOrderAction(repository)(it as OrderRepository.OrderContentValues) as io.reactivex.Completable }.subscribeOn(Schedulers.io()).subscribe()
    }
  }
}
