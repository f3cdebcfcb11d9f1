/*
 * Binds each cursor row to a CardButton whose label and icon come from the row's product class and
 * whether it has included items. newView creates an empty CardButton, and bindView fills it in,
 * looking up the productClass column index only once and caching it.
 */
package app.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import androidx.cursoradapter.widget.CursorAdapter;

import no.ralmelin.android.gui.cards.CardButton;
import no.lornerix.android.R;

/**
 * Shows the product classes (single, punch and period tickets) as card buttons.
 */
public final class ProductCardCursorAdapter extends CursorAdapter {

  /**
   * -1 means the index has not been looked up yet. The cached value is never reset when the cursor
   * changes, so every cursor given to this adapter must put productClass at the same index.
   */
  public int productClassColumn = -1;

  public ProductCardCursorAdapter(final FragmentActivity context) {
    super(context, null, 0);
  }

  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    if (this.productClassColumn == -1) {
      this.productClassColumn = cursor.getColumnIndex("productClass");
    }

    final CardButton buttonView = (CardButton) view;

    final int productHasIncluded = cursor.getInt(cursor.getColumnIndex("productHasIncluded"));
    // Any positive count becomes 1. For example, 3 gives 1 and 0 gives 0, which selects between
    // the plain and the included icon.
    final int includedStatus = productHasIncluded > 0 ? 1 : 0;
    final int productClass = cursor.getInt(this.productClassColumn);

    // Product classes: 11 single, 13 punch, 14 period tickets
    switch (productClass) {
      case 11:
        buttonView.setText(context.getText(R.string.fspc_class_single));
        buttonView.setTextImage(
            includedStatus == 1 ? R.drawable.ic_single_ticket_included : R.drawable.ic_single_ticket);
        break;
      // Punch tickets (13) reuse the period ticket icons. Classes other than 11, 13 and 14 get no
      // text or image set here.
      case 13:
        buttonView.setText(context.getText(R.string.fspc_class_punch));
        buttonView.setTextImage(
            includedStatus == 1 ? R.drawable.ic_period_ticket_included : R.drawable
                .ic_period_ticket);
        break;
      case 14:
        buttonView.setText(context.getText(R.string.fspc_class_period));
        buttonView.setTextImage(includedStatus == 1 ? R.drawable.ic_period_ticket_included :
            R.drawable.ic_period_ticket);
        break;
    }

    // A non-clickable button does not consume the touch, so clicks reach the list's own item
    // handling.
    buttonView.setClickable(false);
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
    final CardButton buttonView = new CardButton(context);

    return buttonView;
  }
}
