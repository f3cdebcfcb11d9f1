/*
 * Runs one of two blocking database queries for a ticket downloader, chosen by index, so that
 * either can be wrapped in a Single. Index 0 reads the profile's active tickets downloaded before
 * a given time and returns them as StringPair records. Any other index prepares an order for a
 * sale. It may first refresh the product groups for the route, then looks up the main product's
 * group id, turns the products into counted items, and returns the order content values. The
 * second path reports a missing database result as an IOException.
 */
package app.sales;

import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import no.ralmelin.android.storage.ProductGroupRepository;
import no.ralmelin.android.utils.TrustedTime;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import app.callbacks.FunctionWrapper;
import app.database.OrderRepository;
import app.database.SaveToCacheReference;
import app.model.ProductInfo;
import app.model.Sale;
import app.model.TicketGraphics;
import app.model.TravelProduct;
import app.model.TravelRoute;
import app.order.Product;
import app.order.ProductGroup;
import app.order.RouteSegment;
import app.order.Ticket;
import org.slf4j.Logger;

public final class QueryCallable implements Callable {
    @Override
    public final Object call() throws IOException {
        // The index picks the branch, and the argument's type must match it: a DateTime for 0 and
        // a sale for any other value.
        int i = this.index;
        TicketDownloader owner = this.owner;
        Serializable argument = this.argument;

        switch (i) {

            case 0: {
                // Active tickets downloaded before the given time.
                DateTime now = (DateTime) argument;

                owner.getClass();

                Logger localLog = TicketDownloader.logger;
                ArrayList tickets = new ArrayList<>();
                DateTimeFormatter dateTimeFormatter = TrustedTime.FORMATTER;
                Uri ticketTable = Ticket.TicketContract.buildTicketUri(owner.profileId);
                // Only these three columns are read below.
                String[] PROJECTION = {"travelDocumentId", "downloadTime", "orderId"};
                String[] selectionArgs = {dateTimeFormatter.print(now), Ticket.TicketStatus.ACTIVE.name()};
                // downloadTime is compared as text, so the argument takes the form the times are
                // stored in (TrustedTime.FORMATTER).
                Cursor cursor = owner.contentResolver.query(ticketTable, PROJECTION, "downloadTime < ? AND status = ?", selectionArgs, null);
                if (cursor != null) {
                    try {
                        cursor.getCount();
                        localLog.getClass();
                        // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                        // missing from the projection.
                        int idCol = cursor.getColumnIndexOrThrow("travelDocumentId");
                        int orderCol = cursor.getColumnIndexOrThrow("orderId");
                        int summaryCol = cursor.getColumnIndexOrThrow("downloadTime");
                        // moveToFirst returns false on an empty cursor, so no matching rows gives
                        // an empty list, not null.
                        boolean hasmore = cursor.moveToFirst();

                        while (hasmore) {
                            // Each row becomes a pair built from the document id, the order id and
                            // the download time, in that order.
                            TicketDownloader.StringPair pair = new TicketDownloader.StringPair(cursor.getString(idCol), cursor.getString(orderCol), cursor.getString(summaryCol));
                            dateTimeFormatter.print(now);
                            tickets.add(pair);
                            hasmore = cursor.moveToNext();
                        }
                    } finally {
                        // The cursor is closed even when reading a row throws.
                        cursor.close();
                    }
                }
                // A null cursor also gives an empty list.
                return tickets;
            }
            default: {
                // Builds the order values for the sale's products.
                Sale sale = (TicketGraphics) argument;
                owner.getClass();
                List<TravelProduct> products = sale.getProducts();
                // The first product is treated as the main one. An empty product list throws
                // IndexOutOfBoundsException here.
                ProductInfo mainProduct = products.get(0);
                int classId = mainProduct.getProductClass().id;
                TravelRoute route = sale.getGeography();
                Integer validityMinutes = null;
                RouteSegment routeSegment;
                // Without a route there is no segment, and the group refresh below is skipped.
                if (route != null) {
                    routeSegment = RouteSegment.fromRoute(route);
                } else {
                    routeSegment = null;
                }
                // Groups are reloaded and saved only for a complete segment. blockingAwait holds
                // this thread until saving finishes and rethrows any error.
                if (routeSegment != null && routeSegment.isComplete()) {
                    ProductGroupRepository groupRepository = owner.productGroupRepository;
                    groupRepository.getClass();
                    groupRepository.loadGroups(classId, routeSegment).flatMap(
                            (io.reactivex.functions.Function) new FunctionWrapper(5, new SaveToCacheReference(groupRepository))).ignoreElement().blockingAwait();
                }

                // Looks up the main product's group through the joined product-group table for
                // this profile.
                Cursor cursor = owner.contentResolver.query(ProductGroup.ProductGroupTable.joinedUri(owner.profileId),
                        ProductGroup.ProductGroupTable.PROJECTION,
                        "productId=?",
                        new String[] {mainProduct.getProductId()}, null);

                // A null cursor and an empty result both become IOExceptions, so the Single fails
                // instead of building an order without a group.
                if (cursor == null) {
                    throw new IOException("Database error");
                }
                int groupId;
                try {
                    if (!cursor.moveToFirst()) {
                        throw new IOException("No result");
                    }

                    // Only the groupId of the first matching row is used.
                    groupId = cursor.getInt(cursor.getColumnIndexOrThrow("groupId"));
                } finally {
                    cursor.close();
                }

                ArrayList items = new ArrayList<>();
                // Each product is added with a count of 1. Validity comes from the last product,
                // so products with 30 and 60 minutes, in that order, give 60.
                for (TravelProduct product : products) {
                    items.add(new Product.CountedItem(product.getProductId(), 1, product.getName()));
                    validityMinutes = product.getUsageValidityDurationMinutes();
                }
                Product.CountedItem.mergeDuplicates(items);

                // Validity is 0 when the last product reports none.
                OrderRepository.OrderContentValues values = new OrderRepository.OrderContentValues(sale.getUsageValidFromTime(),
                        sale.getPaymentMethodId(),
                        sale.getProductMedium(),
                        mainProduct.getProductGroup(),
                        routeSegment,
                        validityMinutes == null ? 0 : validityMinutes.intValue(),
                        classId,
                        groupId,
                        items);

                return values;
            }
        }
    }

    public QueryCallable(TicketDownloader ticketdownloader, Serializable argument, int index) {
        super();
        this.index = index;
        this.owner = ticketdownloader;
        this.argument = argument;
    }

    /**
     * 0 runs the ticket query, and any other value builds the order values.
     */
    public final int index;

    /**
     * Supplies the content resolver, the profile id and the product group repository used by the
     * queries.
     */
    public final TicketDownloader owner;

    public final Serializable argument;
}
