/*
 * Shows one ticket as a checkable row. updateStatus picks colours, an icon background and a tagged
 * content description for the ticket's status. It then either starts a ValidityCountdownTimer that
 * rewrites the validity text every second, or writes a fixed date from formatDate. Every listed
 * status branch first cancels the timer held in countDownTimer, so at most one timer writes into
 * the row. The content-description setters send accessibility text to individual child views
 * instead of the row.
 */
package app.ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.TicketCursorAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.order.Ticket;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import no.ralmelin.android.gui.view.CheckableRelativeLayout;
import no.ralmelin.android.gui.view.DynamicDescriptionView;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public final class TicketView extends CheckableRelativeLayout {

    public static final Logger LOG = LoggerFactory.getLogger(TicketView.class);

    public final ImageView validityIcon;
    public final TextView validityText;
    public final TextView titleText;
    public final TextView descriptionText;
    public final ImageView qrIcon;
    /**
     * Timer for the validity text, kept so the next updateStatus call can cancel it.
     */
    public CountDownTimer countDownTimer;
    public final DynamicDescriptionView dynamicDescription;

    public TicketView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_ticket, this);

        validityIcon = findViewById(R.id.vt_imageView_validity);
        validityText = findViewById(R.id.vt_textView_validity);
        titleText = findViewById(R.id.vt_textView_title);
        descriptionText = findViewById(R.id.vt_textView_description);
        qrIcon = findViewById(R.id.vt_icon_qr);
        dynamicDescription = findViewById(R.id.vt_textView_dynamic_description);
    }

    /**
     * Returns only the time of day when time is less than a full day from trusted now, in either
     * direction, because the days-only Period truncates to whole days. Otherwise it returns a
     * medium date in the default locale with the year removed.
     */
    public String formatDate(long time) {SimpleDateFormat dateInstance;
        String dateTimeText = null;
        long currentTime = TrustedTime.currentTimeMillis();
        int numberOfDays = new Period(currentTime, time, PeriodType.days()).normalizedStandard(PeriodType.days()).getDays();
        if (numberOfDays == 0) {
            dateTimeText = android.text.format.DateFormat.getTimeFormat(getContext()).format(time);
        }else {
            try {
                dateInstance = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                String pattern = dateInstance.toPattern();
                // Removes each run of y together with the non-letter characters around it. For
                // example, "MMM d, yyyy" becomes "MMM d" and "dd.MM.yyyy" becomes "dd.MM".
                pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
                dateInstance.applyPattern(pattern);
                dateTimeText = dateInstance.format(time);
            } catch (IllegalArgumentException e) {
                LOG.info("Encountered problems formatting date for the current locale, reverting to en_US.");dateInstance = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
                String pattern = dateInstance.toPattern();
                pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
                dateInstance.applyPattern(pattern);
                dateTimeText = dateInstance.format(time);
            }
        }
        return dateTimeText;
    }

    /**
     * For ACTIVE, INACTIVE and DELAYED_ACTIVATION, time is the validity end that drives the
     * countdown; for the other states it is the instant shown as a date. ticketId is appended to a
     * status tag in the icon's content description, for example "_active_42".
     */
    public void updateStatus(Ticket.TicketStatus status, long time, int ticketId) {

        switch (status) {
            case ACTIVE:
                validityIcon.setContentDescription("_active_" + ticketId);
                // Full alpha and black text mark live tickets; the expired, refunded,
                // not-downloaded and failed branches use alpha 50 and grey.
                qrIcon.setImageAlpha(255);
                descriptionText.setTextColor(Color.BLACK);
                dynamicDescription.setTextColor(Color.BLACK);
                titleText.setTextColor(Color.BLACK);
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_valid));
                // Cancel before replacing the timer, otherwise the old one would keep writing into
                // this row alongside the new one.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new ValidityCountdownTimer(this, time).start();
                break;
            case INACTIVE:
                validityIcon.setContentDescription("_inactive_" + ticketId);
                qrIcon.setImageAlpha(255);
                descriptionText.setTextColor(Color.BLACK);
                dynamicDescription.setTextColor(Color.BLACK);
                titleText.setTextColor(Color.BLACK);
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_invalid));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new ValidityCountdownTimer(this, time).start();
                break;
            // Both expiry states share this branch and show a fixed date instead of a countdown.
            case DELAYED_ACTIVATION_EXPIRED:
            case EXPIRED:
                validityIcon.setContentDescription("_expired_" + ticketId);
                qrIcon.setImageAlpha(50);
                descriptionText.setTextColor(Color.GRAY);
                dynamicDescription.setTextColor(Color.GRAY);
                titleText.setTextColor(Color.GRAY);
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_expired));
                setDateTimeText(formatDate(time));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;
            case DELAYED_ACTIVATION:
                validityIcon.setContentDescription("_delayed_activation_" + ticketId);
                qrIcon.setImageAlpha(255);
                descriptionText.setTextColor(Color.BLACK);
                dynamicDescription.setTextColor(Color.BLACK);
                titleText.setTextColor(Color.BLACK);
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_delayed_activation));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new ValidityCountdownTimer(this, time).start();
                break;
            case REFUNDED:
                validityIcon.setContentDescription("_refunded_" + ticketId);
                qrIcon.setImageAlpha(50);
                descriptionText.setTextColor(Color.GRAY);
                dynamicDescription.setTextColor(Color.GRAY);
                titleText.setTextColor(Color.GRAY);
                // Refunded tickets reuse the delayed-activation-expired colour.
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_delayed_activation_expired));
                setDateTimeText(formatDate(time));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;
            case NOT_DOWNLOADED:
                validityIcon.setContentDescription("_not_downloaded_" + ticketId);
                qrIcon.setImageAlpha(50);
                descriptionText.setTextColor(Color.GRAY);
                dynamicDescription.setTextColor(Color.GRAY);
                titleText.setTextColor(Color.GRAY);
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_not_downloaded));
                setDateTimeText(formatDate(time));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;
            case PAYMENT_NOT_INITIATED:
            // These cases stop any existing countDownTimer, like the other static
            // states.
            case PAYMENT_FAILED:
                // PAYMENT_NOT_INITIATED falls through to here, so it gets the same "_failed_" tag
                // and the not-downloaded colour.
                validityIcon.setContentDescription("_failed_" + ticketId);
                qrIcon.setImageAlpha(50);
                descriptionText.setTextColor(Color.GRAY);
                dynamicDescription.setTextColor(Color.GRAY);
                titleText.setTextColor(Color.GRAY);
                validityIcon.setBackgroundColor(getResources().getColor(R.color.validity_not_downloaded));
                setDateTimeText(formatDate(time));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;
        }
    }

    /**
     * Overridden so that accessibility text lands on the title view instead of the row layout.
     */
    @Override
    public void setContentDescription(CharSequence contentDescription) {
        titleText.setContentDescription(contentDescription);
    }

    public void setContentDescriptionDetails(CharSequence contentDescription) {
        descriptionText.setContentDescription(contentDescription);
    }

    public void setContentDescriptionTime(CharSequence contentDescription) {
        validityText.setContentDescription(contentDescription);
    }

    public void setContentDynamicDescription(CharSequence contentDescription) {
        dynamicDescription.setContentDescription(contentDescription);
    }

    /**
     * Private, but ValidityCountdownTimer calls it, which it may do as a nested class.
     */
    private void setDateTimeText(String time) {
        validityText.setText(time);
    }

    public void setDescription(CharSequence description) {
        descriptionText.setText(description);
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText.setText(titleText);
    }

    /**
     * Holds the row weakly, so an unused row can be collected while its timer runs. The callbacks
     * then do nothing.
     */
    public static final class ValidityCountdownTimer extends CountDownTimer {
        public final WeakReference<TicketView> ownerRef;
        public final long endTime;

        public ValidityCountdownTimer(TicketView view, long validTo) {
            // Counts from trusted now to validTo. If validTo has already passed, Android's
            // CountDownTimer finishes at once, so the final text is written immediately.
            super(validTo - TrustedTime.currentTimeMillis(), 1000);
            this.ownerRef = new WeakReference<>(view);
            this.endTime = validTo;
        }

        @Override
        public void onFinish() {
            TicketView view = ownerRef.get();

            if (view != null) {
                // Formats endTime against itself, a zero-length span, as the final text.
                view.setDateTimeText(TicketCursorAdapter.formatDuration(endTime, endTime, true, view.getContext()));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TicketView view = ownerRef.get();

            if (view != null) {
                // Recomputed from trusted now rather than from millisUntilFinished, so the text
                // follows that clock.
                view.setDateTimeText(TicketCursorAdapter.formatDuration(TrustedTime.currentTimeMillis(), endTime, true, view.getContext()));
            }
        }
    }
}
