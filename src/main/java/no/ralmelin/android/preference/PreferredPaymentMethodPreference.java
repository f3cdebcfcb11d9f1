/*
 * Offers the user's stored payment methods as choices of a list preference. The entries come from
 * a cursor that PaymentMethodsQueryHandler delivers when its async query finishes.
 * populateFromCursor keeps the entries, count and enabled state in step, and it opens a one-off
 * choice dialog when a listener was set beforehand.
 */
package no.ralmelin.android.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.preference.ListPreference;

import app.RoutePlannerApplication;

import app.calendar.PaymentCardCursorAdapter;

import app.database.QueryHandler;

import app.order.PaymentMethod.PaymentMethodContract;

import holders.AdapterHolder;

import no.lornerix.android.R;

import app.payment.PaymentMethodType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreferredPaymentMethodPreference extends ListPreference {

    public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PreferredPaymentMethodPreference.class);
    public PaymentMethodsListener listener;
    /**
     * These indexes start at -1 and are looked up from the first cursor only, so later cursors
     * must share its column layout.
     */
    public int nameColumnIndex = -1;
    public int idColumnIndex = -1;
    public int idChildColumnIndex = -1;
    /**
     * The number of selectable entries from the last cursor; zero disables the preference and
     * makes callChangeListener refuse changes.
     */
    public int paymentMethodCount = 0;

    public PreferredPaymentMethodPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferredPaymentMethodPreference(final Context context) {
        this(context, Xml.asAttributeSet(context.getResources().getXml(R.xml.preferences)));
    }

    public final void populateFromCursor(final Cursor cursor) {
        if (nameColumnIndex == -1) {
            nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            idColumnIndex = cursor.getColumnIndexOrThrow("id");
            idChildColumnIndex = cursor.getColumnIndexOrThrow("idChild");
        }
        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();

        // A mobile card row is kept only when it has an idChild, and any other row is always kept.
        // Mobile cards get their name as the entry value and the rest get their numeric id. For
        // example, a non-card row (Invoice, 3) and a linked card row (Visa, mobile id, 7) give
        // entries [Invoice, Visa] and values [3, Visa], while a card row with a null idChild is
        // dropped.
        for (boolean available = cursor.moveToFirst(); available; available = cursor.moveToNext()) {
            final String name = cursor.getString(nameColumnIndex);
            final int id = cursor.getInt(idColumnIndex);
            if (id != PaymentMethodType.CREDIT_CARD_MOBILE.id || !cursor.isNull(idChildColumnIndex)) {
                names.add(name);
                if (id == PaymentMethodType.CREDIT_CARD_MOBILE.id) {
                    ids.add(name);
                } else {
                    ids.add(Integer.toString(id));
                }
                cursor.isNull(idChildColumnIndex);
                logger.getClass();
            }
        }
        setEntries(names.toArray(new String[names.size()]));
        setEntryValues(ids.toArray(new String[ids.size()]));

        paymentMethodCount = ids.size();

        if (paymentMethodCount == 0) {
            setEnabled(false);
            setSummary(getContext().getString(R.string.fs_no_selectable_method));
        } else {
            setEnabled(true);
            // When the stored value is no longer among the entries, the first entry becomes the
            // value, so a vanished method is not left selected.
            int value = findIndexOfValue(getValue());
            if (value == -1 && getEntryValues() != null) {
                setValue(getEntryValues()[0].toString());
            }
        }
        getEntry();

        logger.getClass();
        notifyChanged();

        // The listener is one-shot and must be an AdapterHolder whose adapter is a
        // PaymentCardCursorAdapter. A dialog with the first item preselected opens only when
        // methods exist, and the listener is cleared either way so later cursors don't reopen it.
        if (listener != null) {
            final PaymentCardCursorAdapter adapter = (PaymentCardCursorAdapter) ((AdapterHolder) listener).adapter;
            final org.slf4j.Logger adapterLogger = PaymentCardCursorAdapter.log;
            if (paymentMethodCount > 0) {
                final CharSequence[] values = getEntryValues();
                final CharSequence[] entries = getEntries();
                final PaymentCardCursorAdapter.PaymentMethodDialog choiceListener =
                        new PaymentCardCursorAdapter.PaymentMethodDialog(adapter.context, adapter.preferences, values);
                final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setTitle(adapter.context.getString(R.string.settings_payment_method));
                builder.setSingleChoiceItems(entries, 0, choiceListener);
                builder.setOnCancelListener(choiceListener);
                final Dialog dialog = builder.create();
                dialog.setOnDismissListener(choiceListener);
                dialog.show();
            }
            listener = null;
        }
    }

    /**
     * Accepts a new value whenever methods exist, whatever the listener returns; with none, the
     * change is rejected.
     */
    @Override
    public final boolean callChangeListener(final Object value) {
        if (paymentMethodCount != 0) {
            super.callChangeListener(value);
            return true;
        }
        return false;
    }

    /**
     * Refreshes the modules and signals a change on the payment method URI before the list dialog
     * opens.
     */
    @Override
    public final void onClick() {
        final ContentResolver resolver = getContext().getContentResolver();
        RoutePlannerApplication.instance.initModules();
        resolver.notifyChange(PaymentMethodContract.allUri("no.lornerix.android.provider"), null);

        super.onClick();
    }

    public interface PaymentMethodsListener {
    }

    /**
     * Holds the preference weakly so a pending query does not keep it alive. A result that arrives
     * after it is gone, or a null cursor, only reaches the base handler.
     */
    public static final class PaymentMethodsQueryHandler extends QueryHandler {
        public final WeakReference<PreferredPaymentMethodPreference> preferenceRef;

        public PaymentMethodsQueryHandler(final PreferredPaymentMethodPreference preference) {
            super(preference.getContext().getContentResolver());
            preferenceRef = new WeakReference<>(preference);
        }

        @Override
        public final void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            final PreferredPaymentMethodPreference preference = preferenceRef.get();
            if (preference != null && cursor != null) {
                preference.populateFromCursor(cursor);
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }
}
