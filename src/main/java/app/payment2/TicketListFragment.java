/*
 * Lists the user's tickets from the ticket content provider and lets them open one, delete expired
 * ones, or pick several to delete or to email receipts for. Loader 1 is started in onCreateView,
 * and each finished load swaps its cursor into the shared adapter and sets up the list. A tap
 * opens the ticket screen. A long press on a ticket that is not active starts a contextual action
 * mode, and the callback's dialog listeners act on the list's checked positions. The actionMode
 * field ties these together: it is set on the long press and cleared when the mode is destroyed.
 * The travel-card button is shown or hidden from the loaded configuration.
 */
package app.payment2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.ListFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.view.ActionMode;
import app.calendar.TicketCursorAdapter;
import app.api.ApiClient;
import app.RoutePlannerApplication;
import ui.ActionModeHost;
import app.sales.ConfigManager;
import app.order.ProductOption;
import app.order.Ticket;
import app.order.Ticket.TicketStatus;
import app.dialogs.Dialogs;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import config.MobileConfiguration;
import app.payment.PaymentMethodType;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.database.AppSettings;
import app.util.AbstractSequence;

import no.ralmelin.android.activity.TicketsActivity;
import no.ralmelin.android.activity.TravelCardActivity;
import no.ralmelin.android.storage.DatabaseMonitorReceiver;
import no.lornerix.android.R;

public final class TicketListFragment extends ListFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, ActionModeHost {

    public static final Logger LOG = LoggerFactory.getLogger(TicketListFragment.class);
    /**
     * Holds the configuration subscription opened in onStart; it is disposed only in onDestroy.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public final TicketActionModeCallback actionModeCallback = new TicketActionModeCallback(this);
    /**
     * These four fields are not assigned in this class; they must be set before onCreateView,
     * which passes them to the adapter.
     */
    public AppSettings settings;
    public ApiClient apiClient;
    public String accountId;
    public ConfigManager configManager;
    public TicketCursorAdapter ticketAdapter;
    /**
     * Non-null only while the selection mode runs; the click and long-click handlers branch on it.
     */
    public ActionMode actionMode;
    public FloatingActionButton travelCardButton;

    /**
     * Active, inactive and delayed-activation tickets count as in use and can never join a
     * selection; status must not be null, or equals is called on null.
     */
    public static boolean isActiveStatus(final TicketStatus status) {
        return (status.equals(TicketStatus.ACTIVE) ||
                status.equals(TicketStatus.INACTIVE) ||
                status.equals(TicketStatus.DELAYED_ACTIVATION));
    }

    @Override
    public void onAttach(final Context context) {
        ((base.ComponentApplication) context.getApplicationContext()).androidInjector.maybeInject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_tickets, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_tickets, container, false);
        travelCardButton = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // The adapter starts without a cursor and only becomes the list's adapter in
        // onLoadFinished.
        ticketAdapter = new TicketCursorAdapter(getActivity(), accountId, apiClient, settings);

        setHasOptionsMenu(true);
        // Id 1 must match the only case in onCreateLoader; any other id yields a null loader.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The list is in multiple-choice mode, so the tap checks the row; it is unchecked again
        // after opening the ticket screen, which gets the row's orderId under the QRTicketID key.
        if (actionMode == null) {
            final Intent intent = new Intent(getActivity(), TicketsActivity.class);
            final Cursor c = (Cursor) ticketAdapter.getItem(position);
            intent.putExtra("QRTicketID", c.getString(c.getColumnIndex("orderId")));
            startActivity(intent);
            getListView().setItemChecked(position, false);
        } else {
            // In selection mode the tap has already toggled the row. An in-use ticket is unchecked
            // again, and when nothing is left checked the mode ends. Example: long-press an
            // expired ticket (1 checked), tap it again (0 checked), and finishActionMode runs.
            final Cursor c = (Cursor) ticketAdapter.getItem(position);
            // valueOf throws IllegalArgumentException if the stored status text is not a
            // TicketStatus name.
            final TicketStatus ticketStatus = TicketStatus.valueOf(c.getString(c.getColumnIndex("status")));
            if (isActiveStatus(ticketStatus)) {
                getListView().setItemChecked(position, false);
            }
            if (getListView().getCheckedItemCount() == 0) {
                finishActionMode();
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A long press on an in-use ticket is consumed without starting a mode. While a mode
        // already runs, false leaves the press unconsumed.
        if (actionMode == null) {
            final Cursor c = (Cursor) ticketAdapter.getItem(position);
            final TicketStatus ticketStatus = TicketStatus.valueOf(c.getString(c.getColumnIndex("status")));
            if (!isActiveStatus(ticketStatus)) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                getListView().setItemChecked(position, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_delete_expired_tickets) {
            final Context context = getActivity();
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Confirmed deletion removes every row whose status is EXPIRED or
                        // DELAYED_ACTIVATION_EXPIRED through the provider; initModules is called
                        // first, as it is before the loader query.
                        final ContentResolver resolver = ticketAdapter.context.getContentResolver();
                        RoutePlannerApplication.instance.initModules();
                        resolver.delete(
                                Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"),
                                "status=? OR status=?",
                                new String[] {
                                        TicketStatus.EXPIRED.name(),
                                        TicketStatus.DELAYED_ACTIVATION_EXPIRED.name() });
                    }
                    // Dismissed for any button, so cancelling simply closes the dialog.
                    dialog.dismiss();
                }
            };
            final AlertDialog confirmDialog = Dialogs.createConfirmDialog(context,
                    context.getString(R.string.menu_delete_expired_tickets),
                    context.getString(R.string.dialog_delete_expired_tickets_confirmation), listener);
            confirmDialog.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The result is observed on the main thread because the success handler changes a view.
        final Single configuration = configManager
                .loadConfiguration()
                .observeOn(AndroidSchedulers.mainThread());
        // The button is visible only when the configuration reports NFC; on error the failure is
        // logged and the button keeps its current visibility.
        final Disposable observer = configuration.subscribe(config -> travelCardButton.setVisibility(configManager.isNfcAvailable((MobileConfiguration) config) ? View.VISIBLE : View.GONE),
                error -> LOG.warn("Unable to load the configuration", (Throwable) error));
        // Kept until onDestroy disposes the subscriptions.
        subscriptions.add(observer);
        DatabaseMonitorReceiver.sendMonitorBroadcast(requireContext());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the accent color's brightness is above 160, the black icon variant is used.
        if (AbstractSequence.brightness(getResources().getColor(R.color.colorAccent)) > 160) {
            travelCardButton.setImageResource(R.drawable.ic_travel_card_24dp_black);
        }
        travelCardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                TicketListFragment.this.startActivity(new Intent(TicketListFragment.this.getActivity(),
                        TravelCardActivity.class));
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        switch (id) {
        case 1:
            // The description column joins each ticket's count_name values with spaces through
            // group_concat. The sort order relies on the listStatusOrder, invalidStatusTime and
            // validFrom names being available from this projection or the table.
            String[] PROJECTION = new String[] {
                    "_id",
                    "orderId",
                    "productGroup",
                    "group_concat(count_name,' ') AS description",
                    "status",
                    "fromStopName",
                    "fromStopId",
                    "toStopName",
                    "toStopId",
                    "fromZoneName",
                    "fromZoneId",
                    "toZoneName",
                    "toZoneId",
                    Ticket.TicketContract.timeSql,
                    Ticket.TicketContract.listStatusOrderSql,
                    Ticket.TicketContract.invalidStatusTimeSql,
                    "paymentMethodId"
            };
            // The eight placeholders bind to the arguments by position; the last one compares
            // paymentMethodId with the PREMIUM_SMS id as a string. Rows sort by listStatusOrder
            // descending, then invalidStatusTime ascending, then newest validFrom first.
            RoutePlannerApplication.instance.initModules();
            // Expired, refunded and valid tickets, plus undownloaded ones paid by premium SMS.
            return new CursorLoader(
                    getActivity(),
                    Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"),
                    PROJECTION,
                    "status=? OR status=? OR status=? OR status=? OR status=? OR status=? OR (status=? AND paymentMethodId=? )",
                    new String[] {
                            TicketStatus.EXPIRED.name(),
                            TicketStatus.DELAYED_ACTIVATION_EXPIRED.name(),
                            TicketStatus.ACTIVE.name(),
                            TicketStatus.REFUNDED.name(),
                            TicketStatus.INACTIVE.name(),
                            TicketStatus.DELAYED_ACTIVATION.name(),
                            TicketStatus.NOT_DOWNLOADED.name(),
                            String.valueOf(PaymentMethodType.PREMIUM_SMS.id)
                    },
                    "listStatusOrder DESC,invalidStatusTime ASC,validFrom DESC"
            );
        }
        // Reached for any id but 1.
        return null;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // changeCursor closes the previous cursor, so rows always read from the latest load.
        ticketAdapter.changeCursor(data);
        final View view = getView();
        // The view can be gone when a load finishes; then only the adapter is updated. Listeners
        // and multiple-choice mode are set here, so taps before the first load are not handled.
        if (view != null) {
            final ListView listView = getListView();
            listView.setEmptyView(view.findViewById(android.R.id.empty));
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            // Rows not taking focus lets item clicks reach the list's listeners.
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(ticketAdapter);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the cursor.
        ticketAdapter.changeCursor(null);
    }

    @Override
    public void finishActionMode() {
        if (actionMode != null) {
            // finish leads to onDestroyActionMode, which unchecks rows and nulls actionMode.
            actionMode.finish();
        }
    }

    /**
     * Keeps an explicit fragment reference; its dialog listeners reach the list, adapter and
     * settings through it.
     */
    public final class TicketActionModeCallback implements ActionMode.Callback {

        private final TicketListFragment listFragment;

        public TicketActionModeCallback(final TicketListFragment listFragment) {
            this.listFragment = listFragment;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // Nothing in the menu changes after creation, so false reports no update.
            return false;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            mode.setTitle(listFragment.getString(R.string.menu_select_tickets));
            listFragment.getActivity().getMenuInflater().inflate(R.menu.item_ticket, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            if (item.getItemId() == R.id.action_delete_ticket) {
                // The delete dialog is told how many rows are checked so it can word its question.
                Dialogs
                        .createDeleteTicketDialog(listFragment.getActivity(),
                                new DeleteTicketsListener(this, mode),
                                listFragment.getListView().getCheckedItemCount())
                                .show();
                return true;
            } else if (item.getItemId() == R.id.action_send_receipt_for_ticket) {
                // Without a profile no dialog is shown, but the click still counts as handled.
                final ProductOption productOption = listFragment.settings.getProfile();
                if (productOption != null) {
                    Dialogs
                            .createSendReceiptDialog(listFragment.getActivity(),
                                    new SendReceiptListener(this, mode), productOption.name)
                            .show();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // Every row is unchecked, and clearing actionMode makes the next tap open a ticket
            // again.
            for (int i = 0; i < listFragment.getListView().getCount(); i++) {
                listFragment.getListView().setItemChecked(i, false);
            }
            listFragment.actionMode = null;
        }

        public final class SendReceiptListener implements DialogInterface.OnClickListener {

            private final TicketActionModeCallback callback;
            private final ActionMode mode;

            public SendReceiptListener(final TicketActionModeCallback callback, final ActionMode mode) {
                this.callback = callback;
                this.mode = mode;
            }

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The address is read from the dialog's autocomplete field whichever button was
                // pressed.
                final String email =
                        ((AutoCompleteTextView) ((AlertDialog) dialog).findViewById(R.id.de_autocomplete_email)).getText()
                                .toString();
                final SparseBooleanArray checked = callback.listFragment.getListView().getCheckedItemPositions();
                // A non-empty address with the positive button sends one request per checked row,
                // each with its own progress dialog and SendReceiptTask. Example: rows 0 and 3
                // checked send two requests. Otherwise the selection mode stays open.
                if (which == DialogInterface.BUTTON_POSITIVE && !email.isEmpty()) {
                    for (int i = 0; i < callback.listFragment.getListView().getCount(); i++) {
                        if (checked.get(i)) {
                            final TicketCursorAdapter adapter = callback.listFragment.ticketAdapter;
                            final String displayName = callback.listFragment.configManager.getDisplayName();
                            final Cursor cursor = adapter.getCursor();
                            // Cursor positions match list positions because the list shows this
                            // same cursor, so the checked index picks the right orderId.
                            cursor.moveToPosition(i);
                            final String orderId = cursor.getString(cursor.getColumnIndexOrThrow("orderId"));
                            final Context context = adapter.context;
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage(context.getString(R.string.dialog_send_receipt_progress));
                            progressDialog.show();
                            final String endpoint = adapter.pta;
                            final TicketCursorAdapter.SendReceiptTask receiptCallback =
                                    new TicketCursorAdapter.SendReceiptTask(context, progressDialog, displayName);
                            adapter.ticketRepository.sendReceiptEmail(endpoint, orderId, email, receiptCallback);
                        }
                    }
                    // Ending the mode clears the selection once all requests are started.
                    mode.finish();
                }
            }
        }

        public final class DeleteTicketsListener implements DialogInterface.OnClickListener {

            private final TicketActionModeCallback callback;
            private final ActionMode mode;

            public DeleteTicketsListener(final TicketActionModeCallback callback, final ActionMode mode) {
                this.callback = callback;
                this.mode = mode;
            }

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Checked positions are read once before any row is deleted, and each checked
                // index is passed with the adapter's cursor to deleteRowAt.
                final SparseBooleanArray checked = callback.listFragment.getListView().getCheckedItemPositions();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    for (int i = 0; i < callback.listFragment.getListView().getCount(); i++) {
                        if (checked.get(i)) {
                            final TicketCursorAdapter adapter = callback.listFragment.ticketAdapter;
                            TicketCursorAdapter.deleteRowAt(adapter.context, adapter.getCursor(), i);
                        }
                    }
                    // The mode ends only on confirmation; the dialog is dismissed for every
                    // button.
                    mode.finish();
                }
                dialog.dismiss();
            }
        }
    }
}
