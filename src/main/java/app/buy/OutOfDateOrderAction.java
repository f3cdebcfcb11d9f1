/*
 * Runs when a product lookup completes empty. It removes the history row at the stored position
 * from the fragment's adapter, then shows an info dialog saying the order is out of date.
 */
package app.buy;

import android.content.Context;

import app.dialogs.Dialogs;

import no.lornerix.android.R;

public final class OutOfDateOrderAction implements io.reactivex.functions.Action {
    public final PurchaseHistoryFragment.ItemClickListener parent;
    public final int position;

    public OutOfDateOrderAction(PurchaseHistoryFragment.ItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void run() {
        PurchaseHistoryFragment fragment = parent.getFragment();
        fragment.adapter.deleteProduct(this.position);
        Context context = fragment.requireContext();
        String message = context.getString(R.string.buy_out_of_date_order);
        Dialogs.createInfoDialog(context, null, message, null).show();
    }
}
