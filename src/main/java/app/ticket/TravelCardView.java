/*
 * Shows a travel card's serial number and status, and hosts its product views. setStatus sets the
 * status text and colour and shows or hides the status rows. setPurse appends a product view to
 * the purse container.
 */
package app.ticket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.ralmelin.android.activity.TravelCardActivity;
import no.lornerix.android.R;

public final class TravelCardView extends LinearLayout {

    public enum CardStatus {
        OK,
        BLOCKED,
        PENDING
    }

    public TextView cardId;
    public TextView statusLabel;
    public TextView statusText;
    public LinearLayout productsContainer;
    public LinearLayout purseWrapper;
    public int counter = 0;

    public TravelCardView(TravelCardActivity context) {
        super(context);

        inflate(getContext(), R.layout.view_travelcard, this);

        cardId = findViewById(R.id.vt_cardid);
        statusLabel = findViewById(R.id.vt_status_label);
        statusText = findViewById(R.id.vt_status);
        productsContainer = findViewById(R.id.vt_card_products);
        purseWrapper = findViewById(R.id.vt_purse_wrapper);
    }

    /**
     * BLOCKED also tints the background of the status text's parent. OK hides both the label and
     * the text, so a card in good standing shows no status line.
     */
    public void setStatus(CardStatus cardStatus) {
        switch (cardStatus) {
            case BLOCKED:
                statusText.setText(getContext().getString(R.string.travelcard_card_status_blocked));
                statusText.setTextColor(getResources().getColor(R.color.validity_expired));
                ((View) statusText.getParent()).setBackgroundColor(getResources().getColor(R.color.status_blocked_background));
                statusLabel.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                break;
            case OK:
                statusText.setText(getContext().getString(R.string.travelcard_card_status_ok));
                statusText.setTextColor(getResources().getColor(R.color.validity_valid));
                statusLabel.setVisibility(GONE);
                statusText.setVisibility(GONE);
                break;
            case PENDING:
                statusText.setText(getContext().getString(R.string.travelcard_card_status_pending));
                statusText.setTextColor(getResources().getColor(R.color.validity_invalid));
                statusLabel.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Appends on every call, so calling it twice adds two views. Passing a view that already has a
     * parent makes addView throw.
     */
    public void setPurse(TravelCardProductView prodView) {
        purseWrapper.addView(prodView);
    }

    public void setSerialnumber(String serialnumber) {
        cardId.setText(serialnumber);
    }
}
