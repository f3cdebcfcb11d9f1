/*
 * Spinner selection listener whose callbacks only reference the payment page's logger; the chosen
 * item is read later in PaymentMethodFragment.proceed.
 */
package app.wizard;

import android.view.View;
import android.widget.AdapterView;

public final class PaymentSelectionListener implements AdapterView.OnItemSelectedListener
{

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        PaymentMethodFragment.LOG.getClass();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        PaymentMethodFragment.LOG.getClass();
    }
}
