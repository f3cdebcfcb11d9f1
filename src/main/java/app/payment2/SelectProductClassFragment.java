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
import app.events.DefaultEventBus;
import app.events.ResultEvent;
import app.order.PaymentMethod;
import app.order.ProductGroup;

/**
 * Lists the distinct product classes on offer for one payment method and product medium, and posts
 * the class the user picks as its result.
 */
public final class SelectProductClassFragment extends EventFragment<Integer> implements d1.a_2.a_3, BackPressHandler {

    public static final hd.b_2 LOG = hd.c_2.b(SelectProductClassFragment.class);
    public ProductCardCursorAdapter adapter;

    public PaymentMethod paymentMethod;

    public int productMedium;

    @Override
    public final e1.c_2<Cursor> f(int id, Bundle args) {
        switch(id) {
            case 0:
                RoutePlannerApplication.instance.initModules();
                // The "distinct" path asks the provider for one row per product class, so the same
                // class is not listed once per joined product.
                Uri uri = ProductGroup.ProductGroupTable.joinedUri("no.lornerix.android.provider").buildUpon().appendPath("distinct").build();

                // Aliasing productClass as _id gives the cursor the _id column that cursor-backed
                // list adapters require.
                String[] projection = new String[]{
                        "productClass as _id",
                        "productClass",
                        "PTAPaymentMethodsTable.id as methodId",
                        "PTAProductMediumTable.mediumId as mediumId",
                        "PTAProductTable.hasIncludedProducts as productHasIncluded"
                };

                String select;
                {
                    // Arrays.toString yields "[a, b, c]"; dropping the first and last character
                    // leaves "a, b, c" for the IN clause. With no configured classes this gives
                    // "IN ()".
                    String products = Arrays.toString(productClassConfig.getProductClasses().toArray());

                    // The values are concatenated straight into the SQL, so paymentMethod must be
                    // set before the loader is created, as onCreate ensures.
                    select = "productClass IN (" + products.substring(1, products.length() - 1) + ") " +
                            "AND methodId=" + paymentMethod.id + " " +
                            "AND mediumId=" + this.productMedium;
                }

                return new e1.b_2(getActivity(), uri, projection, select, null, null);

            default:
                return null;
        }
    }

    @Override
    public final void h(e1.c_2 loader, Object result) {
        Cursor data = (Cursor) result;
        switch(loader.a) {
            case 0:
                // Hands the new cursor to the adapter so the list shows the classes.
                adapter.a(data);
                break;
            default:
        }
    }

    @Override
    public final void i(e1.c_2 loader) {
        switch(loader.a) {
            case 0:
                // Clears the adapter's cursor when the loader resets, so the list no longer reads
                // from that cursor.
                adapter.a(null);
                break;
            default:
        }
    }

    @Override
    public final boolean onBackPressed() {
        LOG.getClass();
        // Back is always consumed here; postEvent is called instead of letting the default back
        // handling run.
        this.postEvent();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ProductCardCursorAdapter(getActivity());

        Bundle arguments = getArguments();
        // A missing payment method falls back to the default below, so the selection query always
        // has a method id.
        this.paymentMethod = (PaymentMethod) arguments.getSerializable("extraPaymentMethod");

        if(this.paymentMethod == null) {
            this.paymentMethod = paymentMethods.getDefault();
        }

        // getInt returns 0 when the argument is absent, and 0 is then used as the medium id in the
        // query.
        this.productMedium = arguments.getInt("extraProductMedium");

        d1.b_2 loaderManager = ((d1.b_2) getLoaderManager());
        d1.b_2.c_2 state = loaderManager.b;

        // Asking for a loader while another one is being created is rejected, matching the loader
        // manager's own rule.
        if (state.b) {
            throw new IllegalStateException("Called while creating a loader");
        } else {
            // Start the loader only when none exists yet
            d1.b_2.a_2 loader = (d1.b_2.a_2) state.a.g(0, null);
            Object data = loader != null ? loader.n : null;

            // Starts loader 0 only when no loader with data exists yet, so a retained result is
            // reused rather than queried again.
            if (null == data) {
                getLoaderManager().c(0, this);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_product_class, container, false);

        ListView productClassList = (ListView) view.findViewById(R.id.fspc_list);
        // The click listener reads the clicked row from the adapter's cursor, so the adapter set
        // next must be the one holding that cursor.
        productClassList.setOnItemClickListener(new ProductClassClickListener());
        productClassList.setAdapter(adapter);

        return view;
    }
    

    public final class ProductClassClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LOG.getClass();
            ProductCardCursorAdapter adapter = (ProductCardCursorAdapter) parent.getAdapter();
            Cursor cursor = adapter.h;
            // The column index is looked up once and cached on the adapter; -1 marks it as not yet
            // resolved.
            if(adapter.productClassColumn == -1) {
                adapter.productClassColumn = cursor.getColumnIndex("productClass");
            }

            // The cursor has to be moved to the clicked row before reading it; a position the
            // cursor cannot reach is treated as an error.
            if(!cursor.moveToPosition(position)) {
                throw new IndexOutOfBoundsException("Position not reachable");
            }

            Integer productClass = cursor.getInt(adapter.productClassColumn);
            DefaultEventBus.INSTANCE.c(new ResultEvent<>(SelectProductClassFragment.class, productClass));
        }
    }

}
