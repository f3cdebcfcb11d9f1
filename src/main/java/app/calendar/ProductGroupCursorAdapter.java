/*
 * Lists product groups and shows only those whose sale calendar is active at the current time.
 * swapCursor parses each raw row's sale calendar JSON and keeps the positions of the active rows.
 * It wraps the raw cursor in a SortedCursor over those positions, then schedules reloadCalendars
 * for the earliest moment any group's active state changes. reloadCalendars passes the wrapped raw
 * cursor back through swapCursor, so the filter runs again with a fresh time. syncProducts is a
 * separate blocking routine. It fetches products for a PTA, gathers product classes and zones from
 * stored groups and orders, loads matching groups from the repository, saves everything in one
 * provider batch, and refreshes calendars for time-differentiated groups.
 */
package app.calendar;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.api.ApiClient;
import app.RoutePlannerApplication;
import app.sales.ConfigManager;
import app.database.AppSettings;
import app.database.SortedCursor;
import app.dialogs.Dialogs;
import app.json.JsonConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.order.Order;
import app.order.ProductGroup;
import app.order.ProductOption;
import app.order.RouteSegment;
import app.pinch.SparseArrayMap;
import sales.DayConstraint;
import sales.Period2;
import sales.Product;
import api.pta.PtaService;

import no.ralmelin.android.exception.ResponseStatusException;
import no.ralmelin.android.gui.view.GenericRowView;
import no.ralmelin.android.storage.ProductGroupRepository;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Shows a list of product groups and hides groups outside their sale calendar.
 */
public final class ProductGroupCursorAdapter extends CursorAdapterBase {

  public final static Logger LOG = LoggerFactory.getLogger(ProductGroupCursorAdapter.class);
  /**
   * One parser shared by all instances. It turns each row's group_sale_calendar JSON into a
   * Product.
   */
  public final static JsonConverter parser = new JsonConverter();
  public final ContentResolver contentResolver;
  public final ConfigManager productService;
  public final AppSettings profileStore;
  public final ProductGroupRepository productGroupRepository;
  public final ApiClient priceService;
  public final PtaService ticketService;
  /**
   * Holds the raw cursor positions of the active groups, in ascending order. It is cleared and
   * refilled on each filtering swap and handed to the SortedCursor.
   */
  public final ArrayList productGroups = new ArrayList();
  /**
   * A no-argument Handler binds to the Looper of the constructing thread, so the adapter must be
   * built on a thread with a Looper. Scheduled reloads run on that thread.
   */
  public final Handler handler = new Handler();
  // Product class of the listed groups; 11 is single tickets
  public int ticketClass = 11;
  /**
   * Maps each raw cursor position to its parsed sale calendar and is replaced on every filtering
   * swap.
   */
  public SparseArrayMap<Product> saleCalendars = new SparseArrayMap<>();

  public ProductGroupCursorAdapter(final Context context, final AppSettings profileStore,
                                   final ConfigManager
                                       productService, final ProductGroupRepository productGroupRepository,
                                   final ApiClient priceService, final PtaService ticketService) {
    super(context);
    this.profileStore = profileStore;
    this.productService = productService;
    this.productGroupRepository = productGroupRepository;
    this.priceService = priceService;
    this.ticketService = ticketService;
    // The resolver is taken once from the context and reused by every query and batch in
    // syncProducts.
    this.contentResolver = context.getContentResolver();
  }

  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    final GenericRowView rowView = (GenericRowView) view;

    // Title
    rowView.setTitle(
        cursor.getString(cursor.getColumnIndex("groupName")));

    final int productHasIncluded = cursor.getInt(cursor.getColumnIndex("productHasIncluded"));
    // Any positive included count selects the "included" variant of the icon.
    final boolean hasCount = productHasIncluded > 0;

    if (this.ticketClass == 11) {
      // Set drawable on the left of the text
      rowView.setTitleIcon(
          hasCount ? R.drawable.ic_action_ticket_single_included : R.drawable.ic_action_ticket_single);
    } else {
      // Set drawable on the left of the text
      rowView.setTitleIcon(
          hasCount ? R.drawable.ic_action_ticket_period_included : R.drawable.ic_action_period_ticket);

      // Spoken content description
      final String rowContentDescription = "single_" + cursor.getPosition();
      // Only non-single rows get this clickable description. Row 2, for example, gets single_2.
      rowView.setClickableContentDescription(rowContentDescription);
    }

    // Initialize infoButton
    rowView.setContentDescriptionInfoButton("_infoButton_" + cursor.getPosition());

    // Customer contract on an info button listener
    if (!cursor.isNull(cursor.getColumnIndex("customerContractText"))) {
      // Reached only for a non-null value. An empty string still hides the button below.
      final String customerContractText =
          cursor.getString(cursor.getColumnIndex("customerContractText"));

      // Content is available
      if (!customerContractText.isEmpty()) {
        rowView.setInfoButtonListener(new InfoButtonClickListener(context, customerContractText));
      }
      // Empty text hides the info button
      else {
        // The listener is cleared as well as the button hidden, because a reused row view may
        // still carry the listener of an earlier row.
        rowView.infoButton.setVisibility(View.GONE);
        rowView.infoButton.setOnClickListener(null);
      }
    } else {
      // Don't show info button
      rowView.infoButton.setVisibility(View.GONE);
      rowView.infoButton.setOnClickListener(null);

      // Spoken content description
      final String rowContentDescription = "period_" + cursor.getPosition();
      // Only rows without contract text set this description on the whole row view. Row 4, for
      // example, gets period_4.
      view.setContentDescription(rowContentDescription);
    }
  }

  @Override
  public Cursor swapCursor(final Cursor newCursor) {
    final Cursor cursor;
    // A SortedCursor has already been filtered, so it is passed through unchanged, and null is
    // passed through too. reloadCalendars passes the raw cursor it unwraps, so that cursor goes
    // through this branch again.
    if (newCursor != null && !(newCursor instanceof SortedCursor)) {
      SparseArrayMap<Product> saleCalendars = new SparseArrayMap<>(newCursor.getCount());
      // Throws IllegalArgumentException if the raw cursor lacks the group_sale_calendar column.
      int column = newCursor.getColumnIndexOrThrow("group_sale_calendar");
      boolean found = newCursor.moveToFirst();
      while (found) {
        String saleCalendarJson = newCursor.getString(column);
        Product saleCalendar = (Product) parser.fromJson(Product.class, saleCalendarJson);
        // Keys are raw row positions, so the filter below produces positions that SortedCursor can
        // map back onto newCursor.
        saleCalendars.put(newCursor.getPosition(), saleCalendar);
        found = newCursor.moveToNext();
      }
      this.saleCalendars = saleCalendars;
      ArrayList productGroups = this.productGroups;
      productGroups.clear();
      // One timestamp serves both the scheduling pass and the filtering pass, so the two agree on
      // which groups are active.
      DateTime now = TrustedTime.now();

      // Collect the next points in time at which a group becomes active or inactive
      SparseArrayMap<Product> productGroupsWithDriveTimes = this.saleCalendars;
      // The set sorts in natural time order and merges equal change times. Its first element is
      // therefore the earliest change.
      ImmutableSortedSet.Builder<DateTime> changePoints = new ImmutableSortedSet.Builder<>(Ordering.natural());

      for (int i = 0, size = productGroupsWithDriveTimes.size(); i < size; i++) {
        final SparseArrayMap.SparseArrayMapEntry<Product> productGroup = new SparseArrayMap.SparseArrayMapEntry<>(
            productGroupsWithDriveTimes.keyAt(i), productGroupsWithDriveTimes.valueAt(i));
        Product product = productGroup.value;
        DateTime changePoint;
        // For an active group, the next change is the end of its current active slot.
        if (ProductCalendarSync.isActive(product, now)) {
          changePoint = ProductCalendarSync.getEndOfActiveSlot(product, now);
        } else {
          // For an inactive group, the next change is the earliest slot start, today or tomorrow,
          // found in its periods.
          changePoint = null;
          if (product != null) {
            for (Period2 period : product.getPeriods()) {
              DateTime startDateTime = period.getStartDate();
              DateTime endDateTime = period.getEndDate();
              // Joda's Interval constructor throws when the end is before the start, so such
              // periods are skipped.
              if (!endDateTime.isBefore(startDateTime)) {
                DateTime tomorrow = now.plusDays(1);
                Interval periodInterval = new Interval(startDateTime, endDateTime);
                // Only a period covering now, or this time tomorrow, can hold the next start
                // within the two-day window.
                if (periodInterval.contains(now) || periodInterval.contains(tomorrow)) {
                  for (DayConstraint dayConstraints : period.getDayConstraints()) {
                    // For this comparison to work, the converted day must be on Joda's
                    // getDayOfWeek scale, Monday 1 to Sunday 7.
                    int dayId = ProductCalendarSync.toCalendarDay(dayConstraints.getDayId());
                    int todayOfWeek = now.getDayOfWeek();
                    boolean today = dayId == todayOfWeek;
                    boolean tomorrow1 = dayId == tomorrow.getDayOfWeek();
                    DateTime nextStart = null;
                    if (today) {
                      // The day being checked and the current time are both passed to the helper.
                      // For tomorrow, the day argument is now plus one day.
                      nextStart = ProductCalendarSync.nextStartAfterInDay(dayConstraints, now, now);
                    } else if (tomorrow1) {
                      nextStart = ProductCalendarSync.nextStartAfterInDay(dayConstraints, tomorrow, now);
                    }
                    // Keep the earliest start
                    if (nextStart != null && (changePoint == null || changePoint.isAfter(nextStart))) {
                      changePoint = nextStart;
                    }
                  }
                  // Only the first matching period is examined; any later periods of the same
                  // product are ignored.
                  break;
                }
              }
            }
          }
        }
        if (changePoint != null) {
          changePoints.add(changePoint);
        }
      }

      ImmutableSortedSet<DateTime> durations = changePoints.build();
      DateTime earliestChange = null;
      if (!durations.isEmpty()) {
        earliestChange = durations.first();
      }
      if (earliestChange != null) {
        // The delay in milliseconds. For example, now at 10:00 and the earliest change at 10:30
        // give 1,800,000. The Interval constructor throws if earliestChange is before now, so the
        // calendar helpers must return times at or after now.
        long timeUntilChange = new Interval(now, earliestChange).toDurationMillis();
        Handler handler = this.handler;
        // Dropping every pending callback keeps exactly one reload scheduled, for the latest
        // cursor's earliest change.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::reloadCalendars, timeUntilChange);
      }

      // Now again filter inactive groups
      SparseArrayMap<Product> productGroupsWithDriveTimes1 = this.saleCalendars;
      ArrayList filteredProductGroups = new ArrayList(productGroupsWithDriveTimes1.size());
      for (int i = 0, size = productGroupsWithDriveTimes1.size(); i < size; i++) {
        final SparseArrayMap.SparseArrayMapEntry<Product> productGroup = new SparseArrayMap.SparseArrayMapEntry<>(
            productGroupsWithDriveTimes1.keyAt(i), productGroupsWithDriveTimes1.valueAt(i));
        // The same now as the scheduling pass is used. A group whose slot ends exactly at that
        // time is judged consistently by both passes.
        if (ProductCalendarSync.isActive(productGroup.value, now)) {
          filteredProductGroups.add(productGroup.key);
        }
      }
      productGroups.addAll(filteredProductGroups);

      // Sorting the integer positions keeps the visible rows in the raw cursor's original order.
      Collections.sort(productGroups);
      cursor = new SortedCursor(newCursor, productGroups);
    } else {
      cursor = newCursor;
    }

    // The base adapter returns the cursor it held before, which callers typically close.
    Cursor oldCursor = super.swapCursor(cursor);

    if (oldCursor instanceof SortedCursor) {
      SortedCursor sortedCursor = (SortedCursor) oldCursor;
      if (sortedCursor.getWrappedCursor() == newCursor) {
        // When reloadCalendars re-swaps the same raw cursor, the old wrapper still points at the
        // cursor now in use. Returning null keeps a caller from closing it.
        return null;
      }
    }

    return oldCursor;
  }

  /**
   * Blocks the calling thread on the price fetch, the provider queries and each repository load
   * via blockingGet. Classes and zones come from the fetched results, from stored groups, and from
   * existing orders.
   */
  public void syncProducts(
      final ArrayList productClasses,
      final ArrayList mediums, final String ptaId)
      throws SocketException, UnknownHostException, ResponseStatusException {
    // Read the stored product checksum and the app checksum
    final AppSettings settings = profileStore;
    int lastProductChecksum = settings.prefs.getInt(settings.application.getString(R.string.pref_dataset_product_appversion), 0);
    int appChecksum = settings.getVersionCode();

    // Fetch products for the PTA
    final ArrayList<ProductGroup> products = new ArrayList<>();

    try {
      final ProductOption profile = settings.getProfile();
      if (profile == null) {
        // This exception is not a ResponseStatusException, so the catch below does not handle it
        // and it leaves the method.
        throw new NullPointerException("MobileProfile was null");
      }
      final List<ProductGroup> pricingProducts = this.priceService.fetchProducts(
          ptaId, productService.getEnabledProductTypes(),
          productClasses, mediums, null, null, profile);
      products.addAll(pricingProducts);
    } catch (ResponseStatusException e) {
      // HTTP 304 (Not Modified) is swallowed, leaving products empty from this source. Any other
      // status is rethrown.
      if (e.statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
        throw e;
      }
    }

    // Sync existing products
    final ArrayList<ProductGroup> syncProducts = new ArrayList<>();

    // The sets merge duplicate classes, mediums and zones collected from both queries below. Zones
    // are compared with RouteSegment's equals.
    final HashSet<Integer> syncClasses = new HashSet<>();
    final HashSet<Integer> syncMediums = new HashSet<>();
    final HashSet<RouteSegment> syncZones = new HashSet<>();

    final ContentResolver resolver = contentResolver;
    RoutePlannerApplication.instance.initModules();
    // The selection drops groups whose from or to zone is -1.
    final Cursor productZoneCursor = resolver.query(
        ProductGroup.ProductGroupTable.joinedUri("no.lornerix.android.provider"),
        // projection
        new String[]{
            "PTAProductTable.productClass as productClass",
            "PTAProductMediumTable.mediumId as mediumId",
            "PTAProductGroupTable.fromZoneId as fromZoneId",
            "PTAProductGroupTable.toZoneId as toZoneId"
        },
        // selection
        "fromZoneId!=-1 AND toZoneId!=-1",
        null, null);
    if (productZoneCursor != null) {
      try {
        // Columns
        final int productClassColumn =
            productZoneCursor.getColumnIndexOrThrow("productClass");
        final int mediumColumn =
            productZoneCursor.getColumnIndexOrThrow("mediumId");
        final int fromZoneIdColumn =
            productZoneCursor.getColumnIndexOrThrow("fromZoneId");
        final int toZoneIdColumn =
            productZoneCursor.getColumnIndexOrThrow("toZoneId");

        for (boolean hasData = productZoneCursor.moveToFirst(); hasData; hasData = productZoneCursor.moveToNext()) {
          // The class is read as text and parsed. A non-numeric value throws NumberFormatException
          // out of the loop, and finally still closes the cursor.
          final int productClass = Integer.parseInt(productZoneCursor.getString(productClassColumn));
          syncClasses.add(productClass);

          final int medium = productZoneCursor.getInt(mediumColumn);
          syncMediums.add(medium);

          final int fromZoneId = productZoneCursor.getInt(fromZoneIdColumn);
          final int toZoneId = productZoneCursor.getInt(toZoneIdColumn);
          // Only the from and to zone ids are taken from the row. The other constructor arguments
          // are fixed.
          final RouteSegment zone = new RouteSegment(-1, -1, "", "", fromZoneId, toZoneId, "", "");
          syncZones.add(zone);
        }
      } finally {
        productZoneCursor.close();
      }
    }

    final ContentResolver resolver2 = contentResolver;
    RoutePlannerApplication.instance.initModules();
    // The inner sum counts an order's products that are missing from its group, and a sum of 0
    // means none is missing. SQL gives AND precedence over OR, so an order with a complete stop
    // and zone name pair on either end matches on its own.
    final Cursor orderCursor = resolver2.query(
        Order.OrderContract.contentUri("no.lornerix.android.provider"),
        ProductCursorAdapter.Companion.getPROJECTION(),
        // Orders whose product group and products are all still available,
        // or orders that have stop and zone names
        "OrderList.productGroup IN " +
            "(" +
            "SELECT name FROM PTAProductGroupTable" +
            ")" +
            " AND (SELECT sum(OrderProductTable.productId NOT IN " +
            "(" +
            "SELECT PTAProductTable.id" +
            " FROM PTAProductTable, PTAProductGroupTable" +
            " WHERE PTAProductTable.productGroup=PTAProductGroupTable._id" +
            " AND PTAProductGroupTable.name=OrderList.productGroup" +
            ")" +
            ")" +
            " FROM OrderProductTable" +
            " WHERE OrderProductTable.orderId=OrderList._id" +
            ")" +
            "=0" +
            " OR " +
            "((fromStopName!='' AND fromZoneName!='') OR " +
            "(toStopName!='' AND toZoneName!=''))",
        null, null);
    if (orderCursor != null) {
      try {
        // Columns
        final int productClassColumn = orderCursor.getColumnIndexOrThrow("productClassId");
        final int productMediumColumn = orderCursor.getColumnIndexOrThrow("productMedium");
        final int fromZoneColumn = orderCursor.getColumnIndexOrThrow("fromZone");
        final int toZoneColumn = orderCursor.getColumnIndexOrThrow("toZone");

        for (boolean hasData = orderCursor.moveToFirst(); hasData; hasData = orderCursor.moveToNext()) {
          final int productClass = orderCursor.getInt(productClassColumn);
          syncClasses.add(productClass);

          final int medium = orderCursor.getInt(productMediumColumn);
          syncMediums.add(medium);

          final int fromZoneId = orderCursor.getInt(fromZoneColumn);
          final int toZoneId = orderCursor.getInt(toZoneColumn);
          final RouteSegment zone = new RouteSegment(-1, -1, "", "", fromZoneId, toZoneId, "", "");
          syncZones.add(zone);
        }
      } finally {
        orderCursor.close();
      }
    }

    // Every class is paired with every zone. For example, 2 classes and 3 zones give 6 blocking
    // loads. Any exception from a pair is ignored, so one failing pair does not stop the rest.
    for (final Integer productClass : syncClasses) {
      for (final RouteSegment zone : syncZones) {
        try {
          final Collection pricingProducts =
              (Collection) productGroupRepository.loadGroups(productClass, zone).blockingGet();
          syncProducts.addAll(pricingProducts);
        } catch (Exception ignore) {
        }
      }
    }

    products.addAll(syncProducts);

    // Save all products
    if (!products.isEmpty()) {
      // The batch is written only for a non-empty list. Remote and batch failures are logged
      // rather than thrown, and calendar refresh below still runs.
      try {
        final ContentResolver resolver4 = contentResolver;
        RoutePlannerApplication.instance.initModules();
        resolver4.applyBatch("no.lornerix.android.provider",
            ProductGroup.toContentProviderOperations(products, ptaId, true));
      } catch (RemoteException e) {
        LOG.error("Unable to save products", e);
      } catch (OperationApplicationException e) {
        LOG.error("Unable to save products", e);
      }
    }

    final ProductCalendarSync calendarSync = new ProductCalendarSync(contentResolver);
    for (final ProductGroup product : products) {
      // Only groups with time-differentiated pricing have their sale calendar refreshed through
      // the ticket service.
      if (product.timeDifferentiatedPricing) {
        calendarSync.refreshCalendar(product, ticketService);
      }
    }
  }

  /**
   * Runs from the handler when the earliest change time arrives. The current cursor must be a
   * SortedCursor, which holds after any filtering swap. Re-swapping its wrapped cursor re-runs the
   * filter with a new time and schedules the next reload.
   */
  public void reloadCalendars() {
    Cursor cursor = this.getCursor();
    if (cursor != null && !cursor.isClosed()) {
      this.swapCursor(((SortedCursor) cursor).getWrappedCursor());
    }
  }

  /**
   * OnClickListener that shows a dialog with the customer contract text.
   */
  public static final class InfoButtonClickListener implements View.OnClickListener {

    /**
     * Context to get the strings.
     */
    public final Context context;

    /**
     * Message
     */
    public final String message;

    /**
     * Keeps the context for building the dialog and the contract text it shows.
     */
    public InfoButtonClickListener(final Context context, final String message) {
      this.context = context;
      this.message = message;
    }

    /**
     * Shows the message in a dialog.
     *
     * @param view Clicked view.
     */
    @Override
    public void onClick(final View view) {
      // Null is passed for the title and last argument, so the dialog shows only the message.
      final Dialog infoDialog = Dialogs.createInfoDialog(this.context, null, this.message, null);
      infoDialog.show();
    }
  }
}
