/*
 * Shows stored credit cards from a cursor as rows with a card icon and the card's name, and turns
 * a row back into a CreditCardPaymentMethod from its name and registration id. Column positions
 * are looked up once and cached in fields that getItem and bindView share. A static helper deletes
 * a card through a query handler. The nested listener writes the payment method picked in a dialog
 * to the settings, then tells observers that the payment method data changed.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;
import app.RoutePlannerApplication;
import app.database.AppSettings;
import app.database.ContentQueryHandler;
import app.database.QueryHandler;
import app.dialogs.Dialogs;
import app.order.CreditCardPaymentMethod;
import app.order.PaymentMethod;
import app.sales.ProfileRepository;
import app.sales.SalesQueryFactory;
import app.ticket.PaymentMethodView;
import io.reactivex.disposables.CompositeDisposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

public final class PaymentCardCursorAdapter extends CursorAdapter {

    public static final Logger log = LoggerFactory.getLogger(PaymentCardCursorAdapter.class);

    public final Context context;
    public final AppSettings preferences;
    public final ProfileRepository profileStore;
    public final SalesQueryFactory paymentService;
    public final CompositeDisposable disposables;

    public PaymentCardCursorAdapter(
            Context context,
            AppSettings preferences,
            ProfileRepository profileStore,
            SalesQueryFactory paymentService,
            CompositeDisposable disposables
    ) {
        // Starts without a cursor; flags 0 means no auto-requery and no content observer, so a
        // cursor must be handed in later.
        super(context, null, 0);
        this.context = context;

        this.preferences = preferences;
        this.profileStore = profileStore;
        this.paymentService = paymentService;
        this.disposables = disposables;
    }

    public static void deletePaymentCard(Context context, CreditCardPaymentMethod card) {
        QueryHandler queryHandler = new ContentQueryHandler(context.getContentResolver());
        RoutePlannerApplication.instance.initModules();
        // Uses token 0 and no cookie; the selection matches the one CreditCardDeleteAction uses
        // when deleting a card.
        queryHandler.startDelete(0, null, CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider"), "name=? AND registrationId IS ?", new String[]{card.name, card.reference});
    }

    @Override
    public final CreditCardPaymentMethod getItem(int position) {
        Cursor cursor = this.mCursor;
        // A missing cursor or an out-of-range position returns null.
        if (cursor != null && cursor.moveToPosition(position)) {
            if (nameColumnIndex == -1) {
                nameColumnIndex = cursor.getColumnIndex("name");
                registrationIdColumnIndex = cursor.getColumnIndex("registrationId");
            }

            return new CreditCardPaymentMethod(
                    cursor.getString(nameColumnIndex),
                    cursor.getString(registrationIdColumnIndex));
        }

        return null;
    }
    /**
     * -1 marks a column not yet looked up; since getColumnIndex also returns -1 for an absent
     * column, such a lookup repeats on every call. The cache assumes every cursor has the same
     * column layout.
     */
    public int nameColumnIndex = -1;
    public int registrationIdColumnIndex = -1;

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (nameColumnIndex == -1) {
            nameColumnIndex = cursor.getColumnIndex("name");
            registrationIdColumnIndex = cursor.getColumnIndex("registrationId");
        }

        PaymentMethodView alternative = (PaymentMethodView) view;
        alternative.setIconResource(R.drawable.ic_payment_credit_card);
        alternative.setLabelText(cursor.getString(nameColumnIndex));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new PaymentMethodView(context);
    }


    /**
     * Dialog listener holding its context only weakly, through contextRef.
     */
    public static final class PaymentMethodDialog extends Dialogs.WeakContextClickListener
            implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

        public final AppSettings preferences;
        public final CharSequence[] options;

        public PaymentMethodDialog(Context context, AppSettings preferences, CharSequence[] options) {
            super(context);
            this.preferences = preferences;
            this.options = options;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // Cancelling stores the first option as the payment method, so options must not be
            // empty.
            String defaultPaymentMethod = (String) options[0];
            AppSettings preferences = this.preferences;
            preferences.prefs.edit().putString(preferences.application.getString(R.string.pref_payment_method), defaultPaymentMethod).apply();
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            String selectedPaymentMethod = (String) options[which];
            AppSettings preferences = this.preferences;
            preferences.prefs.edit().putString(preferences.application.getString(R.string.pref_payment_method), selectedPaymentMethod).apply();
            // Dismissing here also runs onDismiss whenever this object is registered as the
            // dismiss listener.
            dialog.dismiss();
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            Context context = contextRef.get();
            // The context can have been collected, in which case no change is announced.
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                RoutePlannerApplication.instance.initModules();
                // Passing null excludes no observer from the notification.
                contentResolver.notifyChange(PaymentMethod.PaymentMethodContract.allUri("no.lornerix.android.provider"), null);
            }
        }
    }
}
