/*
 * Shows one product of a travel card as a set of rows. The constructor binds the rows of an
 * inflated layout. Each setter writes a value and makes it visible, and setStatus colours the
 * title by validity. The setters only reveal views, except setFlexibleStart, which can hide its
 * view again.
 */
package app.ticket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.TravelCardFormatter;

import no.ralmelin.android.activity.TravelCardActivity;
import no.lornerix.android.R;

public final class TravelCardProductView extends LinearLayout {

    public TextView titleText;
    public TextView flexibleStartText;
    public TextView validToText;
    public TextView durationText;
    public TextView useBeforeText;
    public TextView categoriesText;
    public TextView balanceText;
    public TextView geographyText;
    public TextView punchesText;

    public TravelCardProductView(TravelCardActivity context) {
        super(context);

        inflate(getContext(), R.layout.view_travelcardproduct, this);

        titleText = findViewById(R.id.textView_product_title);
        flexibleStartText = findViewById(R.id.textView_product_flexiblestart);
        validToText = findViewById(R.id.textView_product_validto);
        durationText = findViewById(R.id.textView_product_duration);
        useBeforeText = findViewById(R.id.textView_product_usebefore);
        categoriesText = findViewById(R.id.textView_product_categories);
        balanceText = findViewById(R.id.textView_product_balance);
        geographyText = findViewById(R.id.textView_product_geography);
        punchesText = findViewById(R.id.textView_product_punches);
    }

    /**
     * Reveals the parent container rather than the text view alone, so the whole containing row
     * appears. setDuration, setUseBefore and setValidTo do the same.
     */
    public void setBalance(String balance) {
        balanceText.setText(balance);
        ((View) balanceText.getParent()).setVisibility(VISIBLE);
    }

    /**
     * Reveals only the text view itself, as setGeography and setTitle also do.
     */
    public void setCategories(String categories) {
        categoriesText.setText(categories);
        categoriesText.setVisibility(VISIBLE);
    }

    public void setDuration(String duration) {
        durationText.setText(duration);
        ((View) durationText.getParent()).setVisibility(VISIBLE);
    }

    /**
     * Carries no text; the flag alone decides between VISIBLE and GONE, and GONE frees the view's
     * space.
     */
    public void setFlexibleStart(boolean flexibleStart) {
        if (flexibleStart) {
            flexibleStartText.setVisibility(VISIBLE);
        } else {
            flexibleStartText.setVisibility(GONE);
        }
    }

    public void setGeography(String geography) {
        geographyText.setText(geography);
        geographyText.setVisibility(VISIBLE);
    }

    /**
     * Any ValidityStatus other than the three listed falls back to the primary text colour.
     */
    public void setStatus(TravelCardFormatter.ValidityStatus status) {
        switch (status) {
            case ACTIVE:
                titleText.setTextColor(getResources().getColor(R.color.text_active));
                break;
            case EXPIRED:
                titleText.setTextColor(getResources().getColor(R.color.text_expired));
                break;
            case INACTIVE:
                titleText.setTextColor(getResources().getColor(R.color.text_inactive));
                break;
            default:
                titleText.setTextColor(getResources().getColor(R.color.text_primary));
                break;
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
    }

    public void setUseBefore(String useBefore) {
        useBeforeText.setText(useBefore);
        ((View) useBeforeText.getParent()).setVisibility(VISIBLE);
    }

    public void setValidTo(String validTo) {
        validToText.setText(validTo);
        ((View) validToText.getParent()).setVisibility(VISIBLE);
    }
}
