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

import adapters.OrderHistoryAdapter;
import app.RoutePlannerApplication;
import app.pinch.BaseFragment;
import app.callbacks.CallbackDispatcher;
import app.callbacks.SwitchConsumer;
import core.DefaultEventBus;
import app.database.OrderRepository;
import app.order.Order;
import app.order.RouteSegment;
import app.dialogs.Dialogs;
import events.NavigationEvent;
import listeners.ActionModeHost;
import tickets.TicketType;

import no.priteria.routeplanner.common.pilot.DialogClickListener;
import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

/**
 * Lists past orders, offers single and period ticket shortcuts, and supports multi-select deletion
 * through an action mode.
 */
public final class PurchaseHistoryFragment extends BaseFragment implements d1.a_2.a_3, ActionModeHost {
    public static final hd.b_2 LOG = hd.c_2.b(PurchaseHistoryFragment.class);
    public OrderRepository orderSource;
    public ProductGroupRepository productGroupRepository;
    public f7.p resultHandler;
    public Button singleButton;
    public Button periodButton;
    public k.a_2 actionMode;

    @Override
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.c();
        }
    }

    public final class ActionModeCallback implements k.a_2.a_3 {
        public final ListView listView;

        public ActionModeCallback(ListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean a(k.a_2 mode, MenuItem item) {
            // Only the delete action is handled. Other items return false and fall through to
            // default handling.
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
        public boolean c(k.a_2 mode, androidx.appcompat.view.menu.f_2 menu) {
            mode.o(getString(R.string.menu_select_history));
            requireActivity().getMenuInflater().inflate(R.menu.item_order_history, menu);
            return true;
        }

        @Override
        public void d(k.a_2 mode) {
            // Checks are cleared on exit so the list does not keep a selection once the action
            // mode is gone.
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
            }

            // Clearing the field lets a later long-press start a new action mode.
            actionMode = null;
        }

        @Override
        public boolean b(k.a_2 mode, androidx.appcompat.view.menu.f_2 menu) {
            return false;
        }
    }

    public androidx.appcompat.app.g_2 progressDialog;

    public OrderHistoryAdapter adapter;

    public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only one action mode is allowed at a time. While it is active, long-press is not
            // consumed.
            if (actionMode != null) {
                return false;
            }

            AppCompatActivity activity = (AppCompatActivity)getActivity();

            if (activity == null) {
                return false;
            }

            ListView listView = (ListView)parent;

            actionMode = activity.startSupportActionMode(new ActionModeCallback(listView));

            listView.setItemChecked(position, true);

            return true;
        }
    }

    public final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView)parent;

            // In action mode a tap toggles the check, so it must not open the order. Once the last
            // check is removed, the action mode ends.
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
                    actionMode.c();
                }

                return;
            }

            Order build = adapter.buildOrder(position);

            if (build == null) {
                return;
            }

            final RouteSegment userRange = build.travelRange;
            // An order without a travel range queries with zone -1 on both ends.
            int zoneFrom = userRange != null ? userRange.zoneIdFrom : -1;
            int zoneTo = userRange != null ? userRange.zoneIdTo : -1;

            f7.i_2 products = productGroupRepository.fetchProducts(4, build.productType, zoneFrom, zoneTo)
                    .c(resultHandler);
            // On a result SwitchConsumer continues with the order. The third action deletes the
            // tapped row as out of date.
            p7.b_2 resultObserver = new p7.b_2<>(
                    new SwitchConsumer(2, this, build),
                    new CallbackDispatcher(2),
                    new OutOfDateOrderAction(this, position)
            );
            products.a(resultObserver);
            // The observer is tracked in requestDisposables so a pending lookup can be disposed
            // with the fragment.
            requestDisposables.b(resultObserver);
        }

        // The fragment this listener belongs to.
        PurchaseHistoryFragment getFragment() {
            return PurchaseHistoryFragment.this;
        }
    }

    public final class FilterClickListener implements View.OnClickListener {
        public final int filter;

        public FilterClickListener(int filter) {
            this.filter = filter;
        }

        @Override
        public void onClick(View v) {
            final NavigationEvent event = new NavigationEvent(filter, null);

            DefaultEventBus.instance.c(event);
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
        // Filter values match the phase numbers used by ProductCategoryFragment: 14 for period and
        // 11 for single.
        periodButton.setOnClickListener(new FilterClickListener(14));

        singleButton = view.findViewById(R.id.fph_class_single);
        singleButton.setOnClickListener(new FilterClickListener(11));

        ListView list = view.findViewById(R.id.fph_list);
        list.setEmptyView(view.findViewById(R.id.fph_list_empty));

        adapter = new OrderHistoryAdapter(context, orderSource);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new ItemClickListener());
        list.setOnItemLongClickListener(new ItemLongClickListener());
        list.setItemsCanFocus(false);
        // Multiple choice is needed so the action mode can check several rows for deletion.
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The history loader restarts on every resume, so the list reflects orders added or
        // deleted elsewhere.
        getLoaderManager().c(1, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        f7.q_2 configRequest = preferences.loadConfig().h(g7.a_2.a());
        y7.c_2 configObserver = new y7.c_2() {

            @Override
            public void c(Object result) {
                TicketType config = (TicketType) result;

                // Available product categories is based on config
                periodButton.setVisibility(
                        preferences.hasPeriodProducts(config) ? View.VISIBLE : View.GONE
                );

                singleButton.setVisibility(
                    preferences.hasSingleProducts(config) ? View.VISIBLE : View.GONE
                );

                // A configuration dialog left over from an earlier failed load is dismissed once
                // the config arrives.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // On failure the error is passed on, and a configuration dialog replaces any
                // previous one.
                androidx.activity.l_2.X(throwable);

                if (getActivity() != null) {
                    progressDialog = Dialogs.createMobileConfigurationDialog(getActivity());
                }
            }
        };
        configRequest.a(configObserver);
        // Tracked in disposables so the callback does not touch views after the fragment is torn
        // down.
        disposables.b(configObserver);
    }

    @Override
    public e1.c_2<Cursor> f(int id, Bundle args) {
        switch (id) {
            case 1:
                // Loader id 1 is the only one supported; any other id throws.
                return new e1.b_2(
                        requireContext(),
                        Order.OrderContract.contentUri(RoutePlannerApplication.instance.providerAuthority()),
                        OrderHistoryAdapter.PROJECTION,

                        // Only orders from predefined product groups whose products all still exist,
                        // or orders that have stop and zone names
                        "OrderList.productGroup IN (SELECT name FROM PTAProductGroupTable) " +
                        "AND (SELECT sum(OrderProductTable.productId NOT IN (SELECT PTAProductTable.id FROM PTAProductTable, PTAProductGroupTable WHERE PTAProductTable.productGroup=PTAProductGroupTable._id AND PTAProductGroupTable.name=OrderList.productGroup)) FROM OrderProductTable WHERE OrderProductTable.orderId=OrderList._id)=0 " +
                        "OR ((fromStopName!='' AND fromZoneName!='') OR (toStopName!='' AND toZoneName!=''))",

                        null,
                        null
                );
            default:
                // Only id 1 is ever requested, in onResume.
                throw new IllegalArgumentException("Unsupported loader id");
        }
    }

    @Override
    public void h(e1.c_2 loader, Object data) {
        Cursor cursor = (Cursor) data;

        switch (loader.a) {
            case 1:
                adapter.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void i(e1.c_2 loader) {
        switch (loader.a) {
            case 1:
                // The cursor is released on reset so the adapter does not hold a closed cursor.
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

    public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        public final ListView listView;

        public ConfirmDeleteListener(ListView listView) {
            this.listView = listView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }

            SparseBooleanArray checked = listView.getCheckedItemPositions();

            if (checked != null) {
                // The loop walks list positions and deletes each checked one. Positions are read
                // before any cursor reload.
                for (int i = 0; i < listView.getCount(); i++) {
                    if (checked.get(i)) {
                        adapter.deleteOrder(i);
                    }
                }
            }

            finishActionMode();
        }
    }
}
