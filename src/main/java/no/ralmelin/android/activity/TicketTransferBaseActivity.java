/*
 * Base activity that prompts the user about tickets that can be transferred and reports completed
 * transfers. A local broadcast receiver, registered only between onResume and onPause, reacts to
 * check and transfer actions; showTransferDialog builds the prompt from the counts held in
 * transferState. Every setContentView overload places the screen's content inside a shared base
 * layout.
 */
package no.ralmelin.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import broadcast.BroadcastActionReceiver;

import app.sales.TicketDownloader;

import app.callbacks.TicketTransferClickListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

import app.dialogs.Dialogs;
import app.dialogs.TicketTransferReceiver;

import config.MobileConfiguration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

public abstract class TicketTransferBaseActivity extends BaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(TicketTransferBaseActivity.class);

    /**
     * Built in onCreate and registered only while the activity is resumed.
     */
    public BroadcastActionReceiver broadcastListener;

    /**
     * Added to the broadcast listener's listeners, and released in onDestroy.
     */
    public TicketTransferReceiver transferReceiver;
    public Dialog transferDialog;
    /**
     * While null, showTransferDialog shows nothing.
     */
    public TicketDownloader transferState;
    /** When false (as on the splash) the "tickets can be transferred" prompt is not shown here. */
    public boolean transferPromptEnabled = true;

    /**
     * Waits for the mobile configuration and then hands it to onTicketTransfer, so a screen can
     * go on only once the pending ticket transfer state can be judged.
     */
    public void handlePendingTransfer() {
        final DisposableSingleObserver<MobileConfiguration> observer = new DisposableSingleObserver<MobileConfiguration>() {
            @Override
            public void onSuccess(MobileConfiguration configuration) {
                onTicketTransfer(configuration);
            }

            @Override
            public void onError(Throwable throwable) {
                // BaseActivity's profile load shows the mobile configuration dialog for this failure.
                LOG.warn("Mobile configuration not loaded", throwable);
            }
        };
        // Observed on the main thread because onTicketTransfer may show a dialog.
        profileEvents.loadConfiguration().observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer);
    }

    /** The configuration is loaded: offer the transfer of pending tickets if the prompt is enabled. */
    public void onTicketTransfer(MobileConfiguration configuration) {
        showTransferDialog();
    }

    public final void showTransferDialog() {
        // Also skips a dialog that is already showing, and shows none when no tickets expire.
        if (!transferPromptEnabled || transferState == null) return;
        int totalTickets = transferState.expiringCount;
        int minimum = transferState.minimumLimit;
        boolean initialized = transferDialog != null && transferDialog.isShowing();
        if (!initialized && totalTickets > 0) {
            DialogInterface.OnClickListener onClickListener = new TicketTransferClickListener(this, this);
            Resources resources = getResources();
            // With expiringCount 3 and minimumLimit 2, the two ticket phrases use plural forms for
            // 3 and the transfer phrase uses the form for 2.
            String ticketsNumber = resources.getQuantityString(R.plurals.dialog_tickets_number, totalTickets, totalTickets);
            String tickets = resources.getQuantityString(R.plurals.dialog_tickets, totalTickets, totalTickets);
            String transferNumber = resources.getQuantityString(R.plurals.dialog_transfer_number, minimum, minimum);
            // Not cancelable, so the dialog closes only through its buttons; one listener handles
            // both.
            transferDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_tickets_for_transfer_title)
                    .setMessage(getString(R.string.dialog_tickets_for_transfer, ticketsNumber, tickets, transferNumber))
                    .setPositiveButton(getString(R.string.dialog_transfer), onClickListener)
                    .setNegativeButton(getString(R.string.dialog_not_now), onClickListener)
                    .setCancelable(false)
                    .create();
            transferDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        broadcastListener = new BroadcastActionReceiver() {
            @Override
            public void onAction(String action) {
                // Actions are compared ignoring case.
                if ("no.ralmelin.android.CHECK_TICKET_TO_TRANSFER".equalsIgnoreCase(action)) {
                    showTransferDialog();
                } else if ("no.ralmelin.android.TICKET_TRANSFER".equalsIgnoreCase(action)) {
                    // Reads transferState directly, so this branch needs it set before a transfer
                    // broadcast arrives; a count of zero shows nothing.
                    int downloadedCount = transferState.downloadedCount;
                    if (downloadedCount > 0) {
                        Dialog dialog = Dialogs.createInfoDialog(TicketTransferBaseActivity.this,
                                getString(R.string.dialog_tickets_transferred_title),
                                getString(R.string.dialog_tickets_transferred, Integer.toString(downloadedCount)), null);
                        dialog.show();
                    }
                }
            }
        };
        transferReceiver = new TicketTransferReceiver(this, settings, profileEvents);
        broadcastListener.listeners.add(transferReceiver);
    }

    @Override
    public void onDestroy() {
        transferReceiver.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastListener);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means broadcasts arriving while paused are
        // missed; the dialog check right after covers a state that changed meanwhile.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastListener, BroadcastActionReceiver.createFilter());

        showTransferDialog();
    }

    @Override
    public final void setContentView(@LayoutRes int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // Each overload inflates the base layout first, then places the caller's content inside
        // its activity_frame container.
        super.setContentView(R.layout.activity_data_set_base);
        inflater.inflate(layoutResID, (ViewGroup) findViewById(R.id.activity_frame), true);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_data_set_base);
        ((ViewGroup) findViewById(R.id.activity_frame)).addView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.activity_data_set_base);
        ((ViewGroup) findViewById(R.id.activity_frame)).addView(view, params);
    }

}
