/*
 * Runs after a card deletion to bring local state in line. It closes the progress dialog, removes
 * the card's rows from the local credit card table and resets the preferred payment method if it
 * pointed at that card. It then starts a new query for the filtered payment methods and shows a
 * confirmation toast. The owning adapter supplies the context and settings throughout.
 */
package app.calendar;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.widget.Toast;

import app.RoutePlannerApplication;
import app.database.AppSettings;
import app.database.QueryHandler;
import app.functional.Action;
import app.order.CreditCardPaymentMethod;
import app.order.PaymentMethod;
import app.order.TransportAuthority;
import holders.AdapterHolder;
import no.ralmelin.android.preference.PreferredPaymentMethodPreference;
import no.lornerix.android.R;

public final class CreditCardDeleteAction implements Action {
    public final PaymentCardCursorAdapter owner;
    public final ProgressDialog progressDialog;
    public final CreditCardPaymentMethod card;

    public CreditCardDeleteAction(PaymentCardCursorAdapter owner, ProgressDialog progressDialog, CreditCardPaymentMethod card) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.card = card;
    }

    @Override
    public final void run() {
        PaymentCardCursorAdapter owner = this.owner;
        progressDialog.dismiss();

        // Delete card from database
        final ContentResolver contentResolver = owner.context.getContentResolver();
        RoutePlannerApplication.instance.initModules();
        Uri uri = CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider");
        // Rows are matched on both name and reference; SQL IS, unlike =, also counts two NULLs as
        // equal.
        contentResolver.delete(
                uri,
                "name=? AND registrationId IS ?",
                new String[]{card.name, card.reference});

        {
            // Update preference setting if it's one of the deleted cards
            final AppSettings settings = owner.preferences;
            PaymentMethod preferredMethod = settings.getPaymentMethod();
            // Both id and name must match, so a preferred method sharing only the id keeps its
            // setting.
            if (preferredMethod.id == card.id && preferredMethod.name.equals(card.name)) {
                // Pick valid default payment method
                final TransportAuthority pta2 = PtaRepository.getInstance().getPta();
                // The replacement is the transport authority's own preferred method, looked up in
                // its payment method list.
                settings.setPaymentMethod(pta2.findPaymentMethod(pta2.preferredPaymentMethod));
            }

            // Query new available payment methods for preference list
            PreferredPaymentMethodPreference preference = new PreferredPaymentMethodPreference(owner.context);
            // The new preference gets a listener wrapping the owning adapter before the query
            // handler is built around it.
            preference.listener = new AdapterHolder(owner);
            QueryHandler queryHandler = new PreferredPaymentMethodPreference.PaymentMethodsQueryHandler(preference);
            RoutePlannerApplication.instance.initModules();
            queryHandler.startQuery(0, PaymentMethod.PaymentMethodContract.filteredUri("no.lornerix.android.provider"), PaymentMethodCursorAdapter.projection, null, null, null);
        }

        Toast.makeText(owner.context, owner.context.getString(R.string.settings_credit_cards_deleted), Toast.LENGTH_SHORT).show();
    }
}
