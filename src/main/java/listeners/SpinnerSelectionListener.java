package listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.calendar.TicketSelectionAdapter;
import no.lornerix.android.R;

/**
 * Manual activation choice on the order summary: row 0 (manual) orders the ticket with delayed
 * activation, row 1 (automatic) without; the help text below the spinner follows the choice.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final TicketSelectionAdapter orderSession;
    public final TextView helpView;

    public SpinnerSelectionListener(TicketSelectionAdapter orderSession, TextView helpView) {
        this.orderSession = orderSession;
        this.helpView = helpView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean manual = position == 0;
        orderSession.includeExtras = manual;
        helpView.setText(manual ? R.string.summary_manual_activation_description_manual
                : R.string.summary_manual_activation_description_auto);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
