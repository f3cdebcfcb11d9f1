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

import app.order.PaymentMethodContract;

import holders.AdapterHolder;

import no.lornerix.android.R;

import payments.PaymentMethodType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * List of payment methods loaded from a cursor; disabled and showing a hint when none can be
 * chosen.
 */
public class PreferredPaymentMethodPreference extends ListPreference {

    public static final hd.b_2 logger = hd.c_2.b(PreferredPaymentMethodPreference.class);
    public PaymentMethodsListener listener;
    public int nameColumnIndex = -1;
    public int idColumnIndex = -1;
    public int idChildColumnIndex = -1;
    public int paymentMethodCount = 0;

    public PreferredPaymentMethodPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferredPaymentMethodPreference(final Context context) {
        this(context, Xml.asAttributeSet(context.getResources().getXml(R.xml.preferences)));
    }

    public final void populateFromCursor(final Cursor cursor) {
        // Column indexes are looked up only once, so later cursors must have the same column
        // layout.
        if (nameColumnIndex == -1) {
            nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            idColumnIndex = cursor.getColumnIndexOrThrow("id");
            idChildColumnIndex = cursor.getColumnIndexOrThrow("idChild");
        }
        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();

        for (boolean available = cursor.moveToFirst(); available; available = cursor.moveToNext()) {
            final String name = cursor.getString(nameColumnIndex);
            final int id = cursor.getInt(idColumnIndex);
            // Mobile credit card rows with no child id are skipped; for the kept mobile card rows
            // the name is stored as the value instead of the numeric id.
            if (id != PaymentMethodType.CREDIT_CARD_MOBILE.value || !cursor.isNull(idChildColumnIndex)) {
                names.add(name);
                if (id == PaymentMethodType.CREDIT_CARD_MOBILE.value) {
                    ids.add(name);
                } else {
                    ids.add(Integer.toString(id));
                }
                cursor.isNull(idChildColumnIndex);
                logger.getClass();
            }
        }
        Y = names.toArray(new String[names.size()]);
        Z = ids.toArray(new String[ids.size()]);

        paymentMethodCount = ids.size();

        // With no methods, the preference is disabled and the summary explains why; the enable
        // flag and refresh run only when the state actually changes.
        if (paymentMethodCount == 0) {
            if (u) {
                u = false;
                i(x());
                h();
            }
            w(f.getString(R.string.fs_no_selectable_method));
        } else {
            if (!u) {
                u = true;
                i(x());
                h();
            }
            // If the stored value is no longer among the values, the first method is selected
            // instead.
            int value = A(a0);
            if (value == -1 && Z != null) {
                D(Z[0].toString());
            }
        }
        B();

        logger.getClass();
        h();

        // A pending listener means a choice dialog was requested; it is shown once with the first
        // item checked, then the listener is cleared.
        if (listener != null) {
            final PaymentCardCursorAdapter adapter = (PaymentCardCursorAdapter) ((AdapterHolder) listener).adapter;
            final hd.b_2 adapterLogger = PaymentCardCursorAdapter.logger;
            if (paymentMethodCount > 0) {
                final CharSequence[] values = Z;
                final CharSequence[] entries = Y;
                final PaymentCardCursorAdapter.PaymentMethodChoiceListener choiceListener =
                        new PaymentCardCursorAdapter.PaymentMethodChoiceListener(adapter.context, adapter.selectionListener, values);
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

    @Override
    public final boolean a(final Object value) {
        // Rejects any change while no method can be selected.
        if (paymentMethodCount != 0) {
            super.a(value);
            return true;
        }
        return false;
    }

    @Override
    public final void m() {
        final ContentResolver resolver = f.getContentResolver();
        // Modules are set up again and the payment method content is marked changed before the
        // base click handling runs, so the list is reloaded.
        RoutePlannerApplication.instance.initModules();
        resolver.notifyChange(PaymentMethodContract.Uris.allUri("no.lornerix.android.provider"), null);

        super.m();
    }

    public interface PaymentMethodsListener {
    }

    public static final class PaymentMethodsQueryHandler extends QueryHandler {
        /**
         * Weak reference so a late query result does not keep a discarded preference alive; a
         * result after collection, or a null cursor, is dropped.
         */
        public final WeakReference<PreferredPaymentMethodPreference> preferenceRef;

        public PaymentMethodsQueryHandler(final PreferredPaymentMethodPreference preference) {
            super(preference.f.getContentResolver());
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
