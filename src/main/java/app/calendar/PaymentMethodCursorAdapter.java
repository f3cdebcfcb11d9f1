package app.calendar;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.core.content.ContextCompat;
import app.database.AppSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.order.CreditCardPaymentMethod;
import app.order.PaymentMethod;
import app.payment.PaymentMethodType;
import app.pinch.FontLoader;

import no.lornerix.android.R;

/**
 * This CursorAdapter loads all the available payment methods and their associated credit cards
 */
public final class PaymentMethodCursorAdapter extends CursorAdapter implements RefreshableSpinnerAdapter {

    /**
     * Column aliases here must match the names looked up in swapCursor; "idChild" is null for rows
     * without a joined credit card, which is how rows are told apart.
     */
    public final static String[] projection = new String[]{
            "PTAPaymentMethodsTable._id",
            "PTAPaymentMethodsTable.id",
            "PTAPaymentMethodsTable.description",
            "CreditCardTable.registrationId",
            "CASE WHEN CreditCardTable._id IS NOT NULL THEN CreditCardTable._id ELSE NULL END AS idChild",
            "CASE WHEN CreditCardTable.name IS NOT NULL THEN CreditCardTable.name ELSE PTAPaymentMethodsTable.name END AS name",

    };

    /**
     * Logger object.
     */
    public final static Logger LOG = LoggerFactory.getLogger(PaymentMethodCursorAdapter.class);

    /**
     * Padding in pixels on left/right and top/bottom side of list row.
     */
    public static int paddingMedium;

    /**
     * Source of the previously selected payment method.
     */
    public final AppSettings profileStore;

    /**
     * Whether the listview was styled or not.
     */
    public boolean dividerStyled = false;

    /**
     * Column indexes are set in swapCursor and stay zero until a non-null cursor has been swapped
     * in.
     */
    public int idColumn, idChildColumn, nameColumn, registrationIdColumn, descriptionColumn;

    /**
     * Layout id 0 is passed because rows are built in code by newView rather than inflated.
     */
    public PaymentMethodCursorAdapter(final Context context, final AppSettings profileStore) {
        super(context, null, 0);
        this.profileStore = profileStore;
    }

    /**
     * Bind the view of the row
     *
     * @param view    TextView
     * @param cursor  Cursor
     */
    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Row view
        final TextView rowView = (TextView) view;

        // Payment method type and whether it has a registered credit card as child
        final int type = cursor.getInt(idColumn);
        // A non-null child id marks a row for an already registered card.
        final boolean hasChild = !cursor.isNull(idChildColumn);

        String name = cursor.getString(nameColumn);
        switch (PaymentMethodType.fromId(type)) {
            case CREDIT_CARD_MOBILE:
                if (!hasChild) { // A row without a registered card offers to add one
                    // The added prefix only changes the displayed text; getPaymentMethod still
                    // reads the bare name from the cursor.
                    name = this.mContext.getText(R.string.settings_credit_cards_add_prefix) + " " + name;
                }
                break;
        }

        rowView.setText(name);

        // Icon based on payment method type
        int icon = 0;
        // Types not listed keep icon 0, which clears any drawable left on a recycled row.
        switch (PaymentMethodType.fromId(type)) {
            case CREDIT_CARD_MOBILE:
                icon = R.drawable.ic_payment_credit_card_new;
                if (hasChild) {
                    icon = R.drawable.ic_payment_credit_card;
                }
                break;
            case PREMIUM_SMS:
                icon = R.drawable.ic_payment_sms;
                break;
            case KLARNA_CHECKOUT:
            case KLARNA_MOBILE:
                icon = R.drawable.ic_payment_klarna;
                break;
            case MOBILE_ACCOUNT:
            case INVOICE:
                icon = R.drawable.ic_profile;
                break;
            case VIPPS:
                icon = R.drawable.ic_payment_vipps;
                break;
        }
        rowView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        // Set the cursor position as the content description
        final int position = cursor.getPosition();
        // The position-based description gives each row a stable label that does not depend on the
        // localized name.
        rowView.setContentDescription("_paymentMethod_" + position);
    }

    /**
     * The divider is styled only once per adapter until reload resets the flag, because the same
     * dropdown parent is reused.
     */
    @Override
    public View newDropDownView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Styling the divider
        if (!dividerStyled) {
            // If the parent is not a ListView, only the background is applied; the cast failure is
            // caught and the flag is still set so it is not retried.
            parent.setBackgroundResource(R.drawable.spinner_list_background);
            try {
                final ListView listView = (ListView) parent;

                // Set divider
                listView.setDivider(ContextCompat.getDrawable(context, R.drawable.spinner_list_divider));
                // Disable footer dividers
                listView.setFooterDividersEnabled(false);

                // Prevent painting outside the rounded corners
                parent.setClipToPadding(true);
            } catch (final ClassCastException e) {
                // Parent is not a ListView
            }
            dividerStyled = true;
        }

        // Create the row view
        final View view = newView(context, cursor, parent);

        // Apply padding of calculated size
        view.setPadding(paddingMedium, paddingMedium, paddingMedium, paddingMedium);

        // Padding is applied only to dropdown rows; rows from newView alone keep their default
        // padding.
        return view;
    }

    /**
     * Creates textview, compound drawable and typeface for list row.
     *
     * @return TextView
     */
    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Calculate padding once
        if (paddingMedium == 0) {
            // The padding is static and cached the first time, so it reflects the resources of the
            // first context that creates a row.
            paddingMedium = context.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
        }

        // Row view
        final AppCompatTextView rowView = new AppCompatTextView(context, null);

        // The font is set per view because the text view is created without a style.
        FontLoader.loadFontInto(rowView, R.font.roboto_light);

        // Sizing
        rowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_subhead));

        // Add image padding
        rowView.setCompoundDrawablePadding(paddingMedium);
        rowView.setGravity(Gravity.CENTER_VERTICAL);

        return rowView;
    }

    /**
     * Swaps in a new {@link android.database.Cursor} and looks up its column indexes.
     *
     * @param newCursor the new cursor to use
     * @return the cursor returned by the base adapter
     */
    @Override
    public Cursor swapCursor(final Cursor newCursor) {
        // The base adapter's field is read after the swap, so the indexes follow the new cursor; a
        // null cursor leaves the old indexes in place.
        final Cursor cursor = super.swapCursor(newCursor);
        if (this.mCursor != null) {
            // Get column indexes
            nameColumn = this.mCursor.getColumnIndexOrThrow("name");
            registrationIdColumn = this.mCursor.getColumnIndexOrThrow("registrationId");
            descriptionColumn = this.mCursor.getColumnIndexOrThrow("description");

            idColumn = this.mCursor.getColumnIndexOrThrow("id");
            idChildColumn = this.mCursor.getColumnIndexOrThrow("idChild");
        }

        return cursor;
    }

    /**
     * Retrieves the payment method for the requested position
     *
     * @param position row position
     * @return the payment method, or null if there is no row
     */
    public PaymentMethod getPaymentMethod(final int position) {
        // getItem returns the cursor moved to the given row, so the reads below apply to that
        // position.
        final Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return null;
        }

        // Rows with a registered credit card become credit card payment methods
        final PaymentMethod paymentMethod;

        // Only rows that are both mobile credit card and joined to a card become card payment
        // methods; the unregistered "add" row falls through to a plain method.
        if (cursor.getInt(idColumn) == PaymentMethodType.CREDIT_CARD_MOBILE.id &&
                !cursor.isNull(idChildColumn)) {
            final String name = cursor.getString(nameColumn);
            final String registrationId = cursor.getString(registrationIdColumn);
            paymentMethod = new CreditCardPaymentMethod(name, registrationId);
        } else {
            paymentMethod = new PaymentMethod(
                    cursor.getString(nameColumn),
                    cursor.getInt(idColumn),
                    cursor.getString(descriptionColumn));
        }

        return paymentMethod;
    }

    /**
     * Finds the row in the payment method list that was last used by the user.
     *
     * @return select position
     */
    public int findSelectedPosition() {
        // Get the previously selected payment method
        final PaymentMethod paymentMethod = profileStore.getPaymentMethod();
        // With no stored choice, or no rows, the first row is selected.
        if (paymentMethod == null) {
            return 0;
        }

        Cursor cursor = this.mCursor;

        // Compare the payment methods that are loaded with the last selected one
        if (cursor == null || !cursor.moveToFirst()) {
            return 0;
        }

        // Remembers the last row with a matching id but a different card name, so a match on id is
        // used if no card name matches.
        int position = 0;
        do {
            // Check to see if the payment id is the same as what was last used
            if (cursor.getInt(idColumn) == paymentMethod.id) {
                // Not null means it is a credit card registration
                if (!cursor.isNull(idChildColumn)) {
                    final String name = cursor.getString(nameColumn);
                    if (!paymentMethod.name.equals(name)) {
                        position = cursor.getPosition();
                        // continue in a do-while still evaluates moveToNext, so the scan goes on
                        // to the next row.
                        continue;
                    }
                }

                // Non-card rows match on id alone; card rows also need the stored name to match.
                return cursor.getPosition();
            }
        } while (cursor.moveToNext());

        return position;
    }

    /**
     * Finds the row of the given payment method: the row with its id, and for a registered card
     * the row with its card name too.
     *
     * @return row position, 0 if there is no such row
     */
    public int findPosition(final PaymentMethod paymentMethod) {
        final Cursor cursor = this.mCursor;
        if (paymentMethod == null || cursor == null || !cursor.moveToFirst()) {
            return 0;
        }
        do {
            if (cursor.getInt(idColumn) == paymentMethod.id
                    && (cursor.isNull(idChildColumn) == !(paymentMethod instanceof CreditCardPaymentMethod))
                    && (cursor.isNull(idChildColumn) || cursor.getString(nameColumn).equals(paymentMethod.name))) {
                return cursor.getPosition();
            }
        } while (cursor.moveToNext());
        return 0;
    }

    /**
     * Reloads views.
     */
    @Override
    public void reload() {
        // Reset tracker attributes
        dividerStyled = false;
    }
}
