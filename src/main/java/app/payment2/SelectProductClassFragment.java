/*
 * Shows the product classes sold for one product medium and payment method, and reports the class
 * the user taps. onCreate reads the medium and payment method before it starts loader 0, because
 * that loader's query filters on both. The loader's cursor is swapped into a
 * ProductCardCursorAdapter, which the list built in onCreateView displays. A tap reads the row's
 * productClass value and posts it on DefaultEventBus as a ResultEvent from this class.
 */
package app.payment2;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;

import no.lornerix.android.R;

import app.RoutePlannerApplication;
import app.calendar.ProductCardCursorAdapter;
import bus.DefaultEventBus;
import events.ResultEvent;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.ProductGroup;

public final class SelectProductClassFragment extends EventFragment<Integer> implements LoaderManager.LoaderCallbacks, BackPressHandler {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SelectProductClassFragment.class);
    /**
     * Created in onCreate before the loader starts, because onLoadFinished and onLoaderReset swap
     * cursors into it.
     */
    public ProductCardCursorAdapter adapter;

    public PaymentMethod paymentMethod;

    /**
     * Read with Bundle.getInt, so it is 0 when the argument is absent. It is compared against
     * mediumId in the loader's selection.
     */
    public int productMedium;

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch(id) {
            case 0:
                RoutePlannerApplication.instance.initModules();
                // productClass is aliased as _id because CursorAdapter needs a column of that
                // name.
                Uri uri = ProductGroup.ProductGroupTable.joinedUri("no.lornerix.android.provider").buildUpon().appendPath("distinct").build();

                String[] projection = new String[]{
                        "productClass as _id",
                        "productClass",
                        "PTAPaymentMethodsTable.id as methodId",
                        "PTAProductMediumTable.mediumId as mediumId",
                        "PTAProductTable.hasIncludedProducts as productHasIncluded"
                };

                String select;
                {
                    // Arrays.toString gives, for example, "[3, 5]". Stripping the first and last
                    // characters leaves "3, 5", so the clause becomes productClass IN (3, 5).
                    String products = Arrays.toString(preferences.getEnabledProductTypes().toArray());

                    // The payment method id and the medium are written into the SQL text, so both
                    // fields must be set before initLoader runs. onCreate does this in that order.
                    select = "productClass IN (" + products.substring(1, products.length() - 1) + ") " +
                            "AND methodId=" + paymentMethod.id + " " +
                            "AND mediumId=" + this.productMedium;
                }

                return new CursorLoader(getActivity(), uri, projection, select, null, null);

            default:
                return null;
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        Cursor data = (Cursor) result;
        switch(loader.getId()) {
            case 0:
                // swapCursor leaves the previous cursor open; the loader owns and closes its
                // cursors.
                adapter.swapCursor(data);
                break;
            default:
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        switch(loader.getId()) {
            case 0:
                // Dropping the cursor here stops the adapter from reading one that the loader is
                // about to close.
                adapter.swapCursor(null);
                break;
            default:
        }
    }

    /**
     * Lists the product classes for the medium and payment method; the order, when given, is kept
     * in the arguments for the screens that follow.
     */
    public static SelectProductClassFragment newInstance(int productMedium, PaymentMethod paymentMethod, Order order) {
        Bundle arguments = new Bundle();
        arguments.putInt("extraProductMedium", productMedium);
        arguments.putSerializable("extraPaymentMethod", paymentMethod);
        arguments.putSerializable("extraOrder", order);
        SelectProductClassFragment fragment = new SelectProductClassFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Calls postEvent with no value and reports every back press as handled.
     */
    @Override
    public final boolean onBackPressed() {
        LOG.getClass();
        this.postEvent();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ProductCardCursorAdapter(getActivity());

        Bundle arguments = getArguments();
        // A payment method passed in the arguments takes precedence; the navigator's is used only
        // when none was passed.
        this.paymentMethod = (PaymentMethod) arguments.getSerializable("extraPaymentMethod");

        if(this.paymentMethod == null) {
            this.paymentMethod = navigator.getPaymentMethod();
        }

        this.productMedium = arguments.getInt("extraProductMedium");

        // Starts loader 0 only when none exists yet, so a retained result is reused rather than
        // queried again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_product_class, container, false);

        ListView productClassList = (ListView) view.findViewById(R.id.fspc_list);
        productClassList.setOnItemClickListener(new ProductClassClickListener());
        productClassList.setAdapter(adapter);

        return view;
    }
    

    public final class ProductClassClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LOG.getClass();
            ProductCardCursorAdapter adapter = (ProductCardCursorAdapter) parent.getAdapter();
            Cursor cursor = adapter.getCursor();
            // The productClass column index is cached on the adapter, with -1 meaning not yet
            // looked up, so it is resolved once per adapter.
            if(adapter.productClassColumn == -1) {
                adapter.productClassColumn = cursor.getColumnIndex("productClass");
            }

            // A row the cursor cannot move to raises an exception instead of reading whatever row
            // the cursor is on.
            if(!cursor.moveToPosition(position)) {
                throw new IndexOutOfBoundsException("Position not reachable");
            }

            Integer productClass = cursor.getInt(adapter.productClassColumn);
            // Subscribers receive the tapped product class, with this class as the event's source.
            DefaultEventBus.INSTANCE.post(new ResultEvent<>(SelectProductClassFragment.class, productClass));
        }
    }

}
