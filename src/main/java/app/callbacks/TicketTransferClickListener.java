/*
 * Handles the answer to the ticket transfer dialog. When which is -1, it starts the transfer
 * action in DownloadIntentService. Any other button clears the pending tickets and resets the
 * expiring count, and both paths drop the activity's dialog reference.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import no.ralmelin.android.activity.TicketTransferBaseActivity;
import no.ralmelin.android.service.DownloadIntentService;

import app.sales.TicketDownloader;

public final class TicketTransferClickListener implements DialogInterface.OnClickListener {
    public final TicketTransferBaseActivity activity;
    public final Context context;

    public TicketTransferClickListener(TicketTransferBaseActivity ticketTransferBaseActivity, Context context) {
        this.activity = ticketTransferBaseActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TicketTransferBaseActivity ticketTransferBaseActivity = this.activity;
        // The service is started with the stored context, not with the activity field.
        if (which == -1) {
            DownloadIntentService.startAction(context, "no.ralmelin.android.TICKET_TRANSFER");
        } else {
            TicketDownloader ticketDownloader = ticketTransferBaseActivity.transferState;
            ticketDownloader.tickets.clear();
            ticketDownloader.expiringCount = 0;
        }
        // Cleared on every answer, so the activity no longer holds the answered dialog.
        ticketTransferBaseActivity.transferDialog = null;
    }
}
