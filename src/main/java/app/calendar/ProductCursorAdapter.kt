package app.calendar

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import app.RoutePlannerApplication
import app.adapter.BaseCursorAdapter
import app.database.DeferredProviderCall
import app.database.OrderRepository
import app.database.PlaceOrderAction
import app.database.QueryHandler
import app.flow2.FlowExecutor
import app.flow2.ProviderFlow
import app.log.Logger
import app.log.LoggerFactory
import app.order.Order
import app.ticket.OrderHistoryView
import org.joda.time.DateTime
import profile.delete.FunctionAdapter

/**
 * Binds product rows to OrderHistoryView. The column indexes below are resolved once per cursor,
 * not per row.
 */
class ProductCursorAdapter(val context: Context, val repository: OrderRepository) : BaseCursorAdapter(context, 0) {
  /**
   * Every index stays -1 until a non-null cursor is swapped in. A null swap keeps the previous
   * values.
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
   * getColumnIndexOrThrow throws if the cursor lacks any of these columns, so the query must use
   * PROJECTION, which contains all sixteen.
   */
  override fun swapCursor(cursor: Cursor?) {
    super.swapCursor(cursor)
    if (cursor != null) {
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
  }

  override fun bindView(view: View, context: Context, cursor: Cursor) {
    val itemView = view as OrderHistoryView
    itemView.titleText = cursor.getString(productGroupColumn)
    itemView.descriptionText = cursor.getString(descriptionColumn)
    // The content descriptions carry the row position, so row 3 gets "item_3",
    // "item_dynamic_description_3" and "item_description_3".
    itemView.contentDescriptionProduct = "item_" + cursor.position
    itemView.contentDescriptionDynamicDescription = "item_dynamic_description_" + cursor.position
    itemView.contentDescriptionDescription = "item_description_" + cursor.position

    val fromStopName = cursor.getString(fromStopNameColumn)
    val toStopName = cursor.getString(toStopNameColumn)
    val fromZoneName = cursor.getString(fromZoneNameColumn)
    val toZoneName = cursor.getString(toZoneNameColumn)
    val applied = itemView.dynamicDescriptionView.applyNames(fromStopName, toStopName, fromZoneName, toZoneName)
    // INVISIBLE, unlike GONE, keeps the view's layout space when no names were applied.
    itemView.dynamicDescriptionView.visibility = if (applied) View.VISIBLE else View.INVISIBLE
    itemView.isClickable = false
  }

  fun deleteProduct(position: Int) {
    val contentResolver = context.contentResolver
    // If the position is out of range, moveToPosition returns false and nothing is deleted.
    if (cursor.moveToPosition(position)) {
      val orderId = cursor.getInt(idColumn)
      val queryHandler = DeleteHandler(contentResolver)
      RoutePlannerApplication.instance.initModules()
      // The delete runs asynchronously through the handler. The row id is appended to the content
      // URI, so id 42 targets ".../42".
      queryHandler.startDelete(0, null, ContentUris.withAppendedId(Order.OrderContract.contentUri("no.lornerix.android.provider"), orderId.toLong()), null, null)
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
     * A stop or zone id of -1 means "none", and its name column becomes an empty string instead of
     * running the lookup subquery.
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
     * The order placement runs through a FlowExecutor, with PlaceOrderAction acting on the
     * provider call's result.
     */
    fun submitOrder(repository: OrderRepository, order: Order, orderDate: DateTime) {
      FlowExecutor(ProviderFlow(DeferredProviderCall(repository, order, orderDate)), FunctionAdapter(PlaceOrderAction(repository))).execute()
    }
  }
}
