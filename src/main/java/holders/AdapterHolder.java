package holders;

import no.ralmelin.android.preference.PreferredPaymentMethodPreference;

/**
 * Listener that carries the payment card list adapter to PreferredPaymentMethodPreference; once the
 * refreshed payment methods are loaded, the preference shows its choice dialog on this adapter.
 */
public final class AdapterHolder implements PreferredPaymentMethodPreference.PaymentMethodsListener {
    public final Object adapter;

    public AdapterHolder(Object adapter) {
        this.adapter = adapter;
    }
}
