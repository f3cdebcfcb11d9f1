/*
 * Shows one QR ticket. The constructor inflates a layout and binds its child views to public
 * fields for callers to fill in. setQrBitmapData decodes the encoded image into a header-sized
 * thumbnail. startCountdown runs a once-a-second timer that moves a progress bar and a
 * remaining-time text toward the end of validity. The view is also the click and touch listener:
 * its handlers compare the event's view with its own fields to switch between the thumbnail, a
 * full-size QR overlay and two animations. The constructor registers no listener, so callers must
 * attach this view to those children.
 */
package app.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calendar.TicketCursorAdapter;

import java.lang.ref.WeakReference;

import no.ralmelin.android.gui.view.DynamicDescriptionView;
import no.ralmelin.android.support.gifimageview.GifImageView;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

public final class QrTicketView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Raw encoded image bytes, set by setQrBitmapData. onClick decodes them again at full
     * resolution for the overlay.
     */
    public byte[] qrBitmapData;
    public final TextView ptaName;
    public final TextView organisationNumber;
    public final TextView title;
    public final DynamicDescriptionView stops;
    public final TextView categories;
    public final ImageView qrImage;
    public final ImageView stampImage;
    public final ImageView overlayQr;
    public final FrameLayout overlayQrContainer;
    public final ImageView validityImage;
    public final TextView validCommon;
    public final TextView validRemaining;
    public final TextView validFrom;
    public final TextView validFromLabel;
    public final TextView validTo;
    public final TextView validToLabel;
    public final TextView footerPrice;
    public final TextView footerVat;
    public final TextView paymentMethod;
    public final TextView reference;
    public final GifImageView headerAnimation;
    public final GifImageView overlayAnimation;
    public final ProgressBar validProgress;
    public final TextView errorMessage;
    public final Button activateButton;
    public final TextView activationReminder;
    /**
     * The timer now running, kept so startCountdown can cancel it before it starts another.
     */
    public CountDownTimer countDownTimer;

    public QrTicketView(Context context) {
        super(context);

        // Inflate first, because every findViewById below looks up children of the inflated layout
        // and every final field must be assigned in this constructor.
        inflate(getContext(), R.layout.fragment_qr_ticket, this);

        title = findViewById(R.id.fqt_header_title);
        stops = findViewById(R.id.fqt_header_stops);
        categories = findViewById(R.id.fqt_header_categories);
        qrImage = findViewById(R.id.fqt_header_qr);
        stampImage = findViewById(R.id.fqt_overlay_stamp);
        overlayQr = findViewById(R.id.fqt_overlay_qr);
        overlayQrContainer = findViewById(R.id.fqt_overlay_qr_container);
        validityImage = findViewById(R.id.fqt_header_validity);
        validCommon = findViewById(R.id.fqt_valid_common);
        validRemaining = findViewById(R.id.fqt_valid_remaining);
        validFrom = findViewById(R.id.fqt_valid_from);
        validFromLabel = findViewById(R.id.fqt_valid_from_label);
        validTo = findViewById(R.id.fqt_valid_to);
        validToLabel = findViewById(R.id.fqt_valid_to_label);
        footerPrice = findViewById(R.id.fqt_footer_price);
        footerVat = findViewById(R.id.fqt_footer_vat);
        paymentMethod = findViewById(R.id.fqt_footer_payment_method);
        reference = findViewById(R.id.fqt_footer_reference);
        headerAnimation = findViewById(R.id.fqt_header_animation);
        overlayAnimation = findViewById(R.id.fqt_overlay_animation);
        validProgress = findViewById(R.id.fqt_valid_progress);
        ptaName = findViewById(R.id.fqt_pta_name);
        organisationNumber = findViewById(R.id.fqt_organisation_number);
        errorMessage = findViewById(R.id.fqt_error_message);
        activateButton = findViewById(R.id.fqt_header_activation);
        activationReminder = findViewById(R.id.fqt_header_activation_reminder);
    }

    /**
     * validFrom and validTo are epoch milliseconds. message is a string resource shown above the
     * remaining time. progressUp picks the bar's direction, as traced in QrCountdownTimer.onTick.
     */
    public void startCountdown(final long validFrom, final long validTo, final int message, boolean progressUp) {

        // Cancel any earlier timer so that two timers never write to the same progress bar and
        // text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new QrCountdownTimer(this, message, validFrom, validTo, progressUp).start();
    }

    /**
     * Holds the view only through a WeakReference, so a running timer does not keep the view
     * alive. Each callback does nothing once the view has been collected.
     */
    public static final class QrCountdownTimer extends CountDownTimer {
        public final WeakReference<QrTicketView> ownerRef;
        public final int messageRes;

        public final long totalMillis;
        public final long endTime;
        public final boolean countUp;

        public QrCountdownTimer(QrTicketView view, int messageRes, long from, long to, boolean countUp) {
            // Runs from trusted now until to, ticking each second. If to has already passed, the
            // duration is not positive and Android's CountDownTimer calls onFinish straight away
            // on start.
            super(to - TrustedTime.currentTimeMillis(), 1000);
            this.ownerRef = new WeakReference<>(view);
            this.messageRes = messageRes;
            // The bar's scale covers the whole validity window, not just what remains. For
            // example, 10:00 to 11:00 is 3,600,000 ms, which gives a max of 3600.
            this.totalMillis = to - from;
            this.endTime = to;
            this.countUp = countUp;

            view.validProgress.setMax(toSeconds(totalMillis));
            view.validRemaining.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            QrTicketView view = ownerRef.get();

            if (view != null) {
                // When the timer ends, the bar is emptied and the remaining-time text is hidden
                // while its space is kept.
                view.validProgress.setProgress(0);
                view.validRemaining.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            QrTicketView view = ownerRef.get();

            if (view != null) {
                // With countUp the bar shows seconds remaining; otherwise it shows seconds
                // elapsed. In the 10:00 to 11:00 example with 45 minutes left, countUp sets 2700
                // and the other mode sets 3600 - 2700 = 900.
                if (countUp) {
                    view.validProgress.setProgress(toSeconds(millisUntilFinished));
                } else {
                    view.validProgress.setProgress(toSeconds(totalMillis - millisUntilFinished));
                }
                // The text is rebuilt on every tick: the message on one line and the duration from
                // trusted now to endTime on the next.
                StringBuilder sb = new StringBuilder()
                        .append(view.getContext().getString(messageRes))
                        .append("\n")
                        .append(TicketCursorAdapter.formatDuration(TrustedTime.currentTimeMillis(), endTime, false, view.getContext()));
                view.validRemaining.setText(sb.toString());
            }
        }


    }

    @Override
    public void onClick(View view) {
        // Tapping the thumbnail opens the overlay, and tapping the overlay QR closes it.
        // qrBitmapData must be non-null here, because its length is read. The header animation is
        // toggled only when it is not GONE, so once onTouch has removed it, the overlay does not
        // bring it back.
        if (view.equals(qrImage)) {
            overlayQr.setImageBitmap(BitmapFactory.decodeByteArray(qrBitmapData, 0, qrBitmapData.length));
            overlayQrContainer.setVisibility(View.VISIBLE);
            qrImage.setVisibility(View.INVISIBLE);
            if (headerAnimation.getVisibility() != View.GONE) {
                headerAnimation.setVisibility(View.INVISIBLE);
            }
        } else if (view.equals(overlayQr)) {
            overlayQrContainer.setVisibility(View.GONE);
            qrImage.setVisibility(View.VISIBLE);
            if (headerAnimation.getVisibility() != View.GONE) {
                headerAnimation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only ACTION_DOWN switches between the header and overlay animations. Returning true for
        // every event consumes the whole gesture, so these two views get no click callbacks.
        if (view.equals(headerAnimation)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                headerAnimation.setVisibility(View.GONE);
                qrImage.setVisibility(View.INVISIBLE);
                overlayAnimation.setVisibility(View.VISIBLE);
            }
        } else if (view.equals(overlayAnimation)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                overlayAnimation.setVisibility(View.GONE);
                qrImage.setVisibility(View.VISIBLE);
                headerAnimation.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Truncates toward zero, so 1,999 ms gives 1 and -500 gives 0. Values outside int range wrap
     * when narrowed.
     */
    public static int toSeconds(long milliSeconds) {
        return Long.valueOf(Long.valueOf(milliSeconds) / 1000L).intValue();

    }

    public void setQrBitmapData(byte[] qrBitmapData) {
        this.qrBitmapData = qrBitmapData;
        Bitmap resized = null;
        // Null bytes leave resized null, which clears the thumbnail.
        if (qrBitmapData != null) {
            int height = getResources().getDimensionPixelSize(R.dimen.fb_button_productGroup_height);
            // Get the real size of image
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(qrBitmapData, 0, qrBitmapData.length, options);

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int inSampleSize = 1;

            // Sampling starts from half the size and keeps doubling while both sides still exceed
            // the target. With a 100 px target and an 800x800 image, the halved size is 400. Since
            // 400/1 and 400/2 both exceed 100, inSampleSize becomes 4. Then 400/4 = 100 stops the
            // loop, and the decode yields 200x200. An image within the target on both sides keeps
            // inSampleSize at 1.
            if (imageHeight > height || imageWidth > height) {
                imageHeight = imageHeight / 2;
                imageWidth = imageWidth / 2;
                while ((imageHeight / inSampleSize) > height && (imageWidth / inSampleSize) > height) {
                    inSampleSize = inSampleSize * 2;
                }
            }
            options.inSampleSize = inSampleSize;
            // The second pass decodes the pixels at the chosen sampling.
            options.inJustDecodeBounds = false;
            resized = BitmapFactory.decodeByteArray(qrBitmapData, 0, qrBitmapData.length, options);
        }
        qrImage.setImageBitmap(resized);
    }
}
