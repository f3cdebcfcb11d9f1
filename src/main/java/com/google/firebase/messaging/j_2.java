package com.google.firebase.messaging;

import java.util.concurrent.Callable;

import app.calendar.TicketCursorAdapter;
import app.model.TicketGraphics;
import app.sales.TicketDownloader;
import no.lornerix.android.R;
import no.ralmelin.android.utils.TrustedTime;

/**
 * The program's own merged callable (not a Firebase class; the name comes from the shrunk build).
 * Kind 2 stores a downloaded ticket and its products in the ticket provider, stamped with the
 * trusted download time, and returns the ticket for the next step.
 */
public final class j_2 implements Callable<Object> {

    public final int kind;
    public final Object owner;
    public final Object value;

    public j_2(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    /**
     * Kind 3: the notifications of every stored ticket that is active or not yet active, built
     * with TicketDownloader.createNotifications (an expiring and an expired notice per ticket).
     */
    public j_2(TicketDownloader downloader, android.content.Context context) {
        this(3, downloader, context);
    }

    @Override
    public final Object call() throws Exception {
        if (kind == 3) {
            return ticketNotifications((TicketDownloader) owner, (android.content.Context) value);
        }
        TicketDownloader downloader = (TicketDownloader) owner;
        TicketGraphics ticket = (TicketGraphics) value;
        // The downloader's profileId is the provider authority its ticket queries use. The
        // fingerprint is signed with the app's PKCS#8 RSA key (signTicket takes no other form).
        downloader.contentResolver.applyBatch(downloader.profileId,
                TicketCursorAdapter.buildInsertOperations(downloader.application.getString(R.string.pta_id),
                        downloader.application.getString(R.string.api_secret), ticket, TrustedTime.now(), null));
        return ticket;
    }

    private static java.util.List<app.notification.TicketNotification> ticketNotifications(TicketDownloader downloader, android.content.Context context) {
        java.util.ArrayList<app.notification.TicketNotification> notifications = new java.util.ArrayList<>();
        android.database.Cursor cursor = downloader.contentResolver.query(app.order.Ticket.TicketContract.buildTicketUri(downloader.profileId),
                new String[]{"_id", "productGroup", "status", "orderId", "validFrom", "validTo", "productClass"},
                "status=? OR status=?", new String[]{app.order.Ticket.TicketStatus.ACTIVE.name(), app.order.Ticket.TicketStatus.INACTIVE.name()}, null);
        if (cursor == null) {
            return notifications;
        }
        try {
            while (cursor.moveToNext()) {
                if (cursor.isNull(4) || cursor.isNull(5)) {
                    continue;
                }
                org.joda.time.DateTime validTo = TrustedTime.FORMATTER.parseDateTime(cursor.getString(5));
                // Tickets that have already run out get no notices.
                if (!validTo.isAfter(TrustedTime.now())) {
                    continue;
                }
                app.model.ProductCode productCode = app.model.Identifiable.Lookup.of(app.model.ProductCode.class, Integer.parseInt(cursor.getString(6)));
                notifications.addAll(TicketDownloader.createNotifications(context, cursor.getInt(0), cursor.getString(1),
                        app.order.Ticket.TicketStatus.valueOf(cursor.getString(2)), cursor.getString(3),
                        TrustedTime.FORMATTER.parseDateTime(cursor.getString(4)), validTo, productCode));
            }
        } finally {
            cursor.close();
        }
        return notifications;
    }
}
