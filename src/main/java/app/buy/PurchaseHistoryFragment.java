/*
 * Lists saved orders from the content provider and lets the user reopen or delete them. A
 * CursorLoader with id 1 is restarted on each resume, and its cursor is swapped into the
 * ProductCursorAdapter. The query keeps only orders whose product group and products still exist,
 * or orders with named stops and zones. A tap rebuilds the order and looks up matching products
 * asynchronously, handing a found result on; when nothing is found, OutOfDateOrderAction drops the
 * row. A long press starts an action mode for multi-select deletion, the options menu offers
 * deleting all history, and on start the mobile configuration decides which filter buttons are
 * visible.
 */
package app.buy;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.calendar.ProductCursorAdapter;
import app.RoutePlannerApplication;
import app.pinch.BaseFragment;
import app.callbacks.SwitchConsumer;
import bus.DefaultEventBus;
import app.database.OrderRepository;
import app.order.Order;
import app.order.RouteSegment;
import app.dialogs.Dialogs;
import events.NavigationEvent;
import ui.ActionModeHost;
import config.MobileConfiguration;

import no.priteria.routeplanner.common.pilot.DialogClickListener;
import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

public final class PurchaseHistoryFragment extends BaseFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, ActionModeHost {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PurchaseHistoryFragment.class);
    public OrderRepository orderSource;
    public ProductGroupRepository productGroupRepository;
    /**
     * Scheduler on which product lookup results are observed before they reach the callbacks in
     * ItemClickListener.
     */
    public io.reactivex.Scheduler resultHandler;
    public Button singleButton;
    public Button periodButton;
    /**
     * Non-null only while the multi-select action mode runs: a long press sets it,
     * onDestroyActionMode clears it, and click handling branches on it.
     */
    public androidx.appcompat.view.ActionMode actionMode;

    @Override
    public void finishActionMode() {
        // Outside selection mode this does nothing. Finishing the mode calls onDestroyActionMode,
        // which unchecks the rows and clears the field.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Action mode callback over one list. It supplies the title and menu, asks for confirmation
     * before deleting the checked rows, and resets all checks when the mode ends.
     */
    public final class ActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {
        public final ListView listView;

        public ActionModeCallback(ListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            // Only the delete-selected item is handled; returning false leaves any other item to
            // the framework.
            if (!(item.getItemId() == R.id.action_delete_selected_history)) {
                return false;
            }

            Context context = requireContext();

            Dialogs.createConfirmDialog(
                    context,
                    context.getString(R.string.menu_delete_history),
                    context.getString(R.string.dialog_delete_selected_history_confirmation),
                    new ConfirmDeleteListener(listView)
            ).show();

            return true;
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            mode.setTitle(getString(R.string.menu_select_history));
            requireActivity().getMenuInflater().inflate(R.menu.item_order_history, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            // Every row is unchecked so the next selection starts empty. The field is then cleared
            // so a new long press can start a mode.
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
            }

            actionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // The menu never changes after creation, so false tells the framework nothing was
            // updated.
            return false;
        }
    }

    /**
     * Dialog created when the configuration fails to load. The next configuration result dismisses
     * and clears it.
     */
    public androidx.appcompat.app.AlertDialog progressDialog;

    public ProductCursorAdapter adapter;

    public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press during an active mode returns false, so the press is not consumed and
            // no second mode starts.
            if (actionMode != null) {
                return false;
            }

            // A support action mode needs an AppCompatActivity. Without an attached activity the
            // press is not consumed.
            AppCompatActivity activity = (AppCompatActivity)getActivity();

            if (activity == null) {
                return false;
            }

            ListView listView = (ListView)parent;

            // The callback is given this list so its delete and reset steps act on the same rows
            // that were selected.
            actionMode = activity.startSupportActionMode(new ActionModeCallback(listView));

            listView.setItemChecked(position, true);

            return true;
        }
    }

    public final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView)parent;

            // In selection mode the list's multiple-choice handling has already toggled the tapped
            // row before this runs. The click only checks whether any row is still checked and
            // ends the mode when none is.
            if (actionMode != null) {
                SparseBooleanArray checked = listView.getCheckedItemPositions();

                boolean hasChecked = false;
                if (checked != null) {
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            hasChecked = true;
                            break;
                        }
                    }
                }

                if (!hasChecked) {
                    actionMode.finish();
                }

                return;
            }

            // Outside selection mode the multiple-choice list still toggled the row, so the check
            // is undone before opening the order.
            listView.setItemChecked(position, false);

            // A null order means the row can't be rebuilt, and the tap does nothing.
            Order build = adapter.buildOrder(position);

            if (build == null) {
                return;
            }

            final RouteSegment userRange = build.travelRange;
            // Without a travel range, both zone ids are passed as -1.
            int zoneFrom = userRange != null ? userRange.zoneIdFrom : -1;
            int zoneTo = userRange != null ? userRange.zoneIdTo : -1;

            // Results arrive on resultHandler. A found value goes to the SwitchConsumer with the
            // rebuilt order, and an error is only logged. An empty completion runs
            // OutOfDateOrderAction, which removes the row at this position and informs the user.
            io.reactivex.Maybe products = productGroupRepository.fetchProducts(4, build.productType, zoneFrom, zoneTo)
                    .observeOn(resultHandler);
            io.reactivex.disposables.Disposable resultObserver = products.subscribe(
                    new SwitchConsumer(2, this, build)::accept,
                    error -> LOG.error("Error finding selected product group", (Throwable) error),
                    new OutOfDateOrderAction(this, position)
            );
            destroyDisposables.add(resultObserver);
        }

        // The fragment this listener belongs to.
        public PurchaseHistoryFragment getFragment() {
            return PurchaseHistoryFragment.this;
        }
    }

    /**
     * Each filter button posts a NavigationEvent whose target is the filter value given at
     * construction, with no options bundle.
     */
    public final class FilterClickListener implements View.OnClickListener {
        public final int filter;

        public FilterClickListener(int filter) {
            this.filter = filter;
        }

        @Override
        public void onClick(View v) {
            final NavigationEvent event = new NavigationEvent(filter, null);

            DefaultEventBus.INSTANCE.post(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_purchase_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = requireContext();

        periodButton = view.findViewById(R.id.fph_class_period);
        // The period button navigates with 14 and the single button with 11; onStart later hides
        // either one depending on the configuration.
        periodButton.setOnClickListener(new FilterClickListener(14));

        singleButton = view.findViewById(R.id.fph_class_single);
        singleButton.setOnClickListener(new FilterClickListener(11));

        ListView list = view.findViewById(R.id.fph_list);
        list.setEmptyView(view.findViewById(R.id.fph_list_empty));

        adapter = new ProductCursorAdapter(context, orderSource);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new ItemClickListener());
        list.setOnItemLongClickListener(new ItemLongClickListener());
        list.setItemsCanFocus(false);
        // Multiple choice lets the action mode check several rows. Plain taps also toggle checks,
        // which the click listener undoes outside selection mode.
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        // Without this, onCreateOptionsMenu is not called and the delete-all item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting rather than initialising the loader re-runs the query on every resume, so
        // rows deleted or changed since the last visit are reflected.
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(1, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Observed on the main thread because both callbacks change view visibility and dialogs.
        io.reactivex.Single configRequest = preferences.loadConfiguration().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.observers.DisposableSingleObserver configObserver = new io.reactivex.observers.DisposableSingleObserver() {

            @Override
            public void onSuccess(Object result) {
                MobileConfiguration config = (MobileConfiguration) result;

                // Available product categories is based on config
                periodButton.setVisibility(
                        preferences.hasPeriodProducts(config) ? View.VISIBLE : View.GONE
                );

                singleButton.setVisibility(
                    preferences.hasSingleProducts(config) ? View.VISIBLE : View.GONE
                );

                // A successful load dismisses any dialog left by an earlier failure.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Any older dialog is dismissed before reporting, so at most one error dialog is
                // held at a time.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                crashreporting.ErrorReporting.report(throwable);

                // The dialog is only created while attached to an activity, and it is kept so the
                // next result can dismiss it.
                if (getActivity() != null) {
                    progressDialog = Dialogs.createMobileConfigurationDialog(getActivity());
                }
            }
        };
        configRequest.subscribe(configObserver);
        // Kept in the base class's stopDisposables; each onStart issues a new request.
        stopDisposables.add(configObserver);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 1 is supported, and any other id throws.
        switch (id) {
            case 1:
                // SQL precedence groups the selection as (group exists AND no missing products) OR
                // (named stops and zones). The subquery sums 1 for each order product not found in
                // the order's group, so 0 means none is missing. An order with no product rows
                // gives a NULL sum and fails that half.
                return new androidx.loader.content.CursorLoader(
                        requireContext(),
                        Order.OrderContract.contentUri(RoutePlannerApplication.instance.getContentAuthority()),
                        ProductCursorAdapter.Companion.getPROJECTION(),

                        // Only orders from predefined product groups whose products all still exist,
                        // or orders that have stop and zone names
                        "OrderList.productGroup IN (SELECT name FROM PTAProductGroupTable) " +
                        "AND (SELECT sum(OrderProductTable.productId NOT IN (SELECT PTAProductTable.id FROM PTAProductTable, PTAProductGroupTable WHERE PTAProductTable.productGroup=PTAProductGroupTable._id AND PTAProductGroupTable.name=OrderList.productGroup)) FROM OrderProductTable WHERE OrderProductTable.orderId=OrderList._id)=0 " +
                        "OR ((fromStopName!='' AND fromZoneName!='') OR (toStopName!='' AND toZoneName!=''))",

                        null,
                        null
                );
            default:
                throw new IllegalArgumentException("Unsupported loader id");
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        Cursor cursor = (Cursor) data;

        switch (loader.getId()) {
            case 1:
                // Loader 1's cursor becomes the adapter's data, replacing the previous one.
                adapter.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 1:
                // On reset the adapter lets go of the cursor by swapping in null, before the
                // loader releases it.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_purchase_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete-all asks for confirmation first. The positive handling lives in a
        // DialogClickListener built with 3 and this fragment.
        if (item.getItemId() == R.id.action_delete_history) {
            Context context = requireContext();

            Dialogs.createConfirmDialog(
                context,
                context.getString(R.string.menu_delete_history),
                context.getString(R.string.dialog_delete_all_history_confirmation),
                new DialogClickListener(3, this)
            ).show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the answer to the delete-selected confirmation for the list the action mode was
     * started on.
     */
    public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        public final ListView listView;

        public ConfirmDeleteListener(ListView listView) {
            this.listView = listView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button deletes; any other answer keeps the selection and the
            // action mode.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }

            // Each checked position is passed to the adapter for deletion. The action mode is then
            // finished, which unchecks all rows and clears the field.
            SparseBooleanArray checked = listView.getCheckedItemPositions();

            if (checked != null) {
                for (int i = 0; i < listView.getCount(); i++) {
                    if (checked.get(i)) {
                        adapter.deleteProduct(i);
                    }
                }
            }

            finishActionMode();
        }
    }
}
