package app.payment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import app.order.Ticket;
import app.ticket.QrTicketView;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One page of the ticket pager: shows one stored ticket (QR code, route, validity and price) in a
 * QrTicketView. The ticket arrives as the serializable argument "arg_qr_ticket_data".
 */
public final class QrTicketFragment extends Fragment {

    public static final Logger LOG = LoggerFactory.getLogger(QrTicketFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QrTicketView view = new QrTicketView(inflater.getContext());
        Bundle args = getArguments();
        QrTicketData data = args == null ? null : (QrTicketData) args.getSerializable("arg_qr_ticket_data");
        if (data != null) {
            bind(view, data);
        }
        return view;
    }

    private static void bind(QrTicketView view, QrTicketData data) {
        view.title.setText(data.productGroup);
        view.categories.setText(data.description);
        view.stops.setVisibility(view.stops.applyNames(data.fromStopName, data.toStopName, data.fromZoneName, data.toZoneName)
                ? View.VISIBLE : View.GONE);
        view.footerPrice.setText(data.price);
        view.footerVat.setText(data.vat);
        view.paymentMethod.setText(data.paymentMethodName);
        view.reference.setText(data.orderId);
        view.ptaName.setText(data.taxPayerName);
        view.organisationNumber.setText(data.taxPayerNumber);
        view.validFrom.setText(format(data.validFrom));
        view.validTo.setText(format(data.validTo));
        view.setQrBitmapData(data.qrBytes);
        view.qrImage.setOnClickListener(view);
        view.overlayQr.setOnClickListener(view);

        // The inspection animation is shown only for tickets that have one.
        if (data.animationBytes != null) {
            view.headerAnimation.setBytes(data.animationBytes);
            view.overlayAnimation.setBytes(data.animationBytes);
            view.headerAnimation.setOnTouchListener(view);
            view.overlayAnimation.setOnTouchListener(view);
        } else {
            view.headerAnimation.setVisibility(View.GONE);
        }

        // An active ticket counts down to its end; other statuses show no countdown.
        if (data.status == Ticket.TicketStatus.ACTIVE && data.validFrom != null && data.validTo != null) {
            view.startCountdown(data.validFrom.getMillis(), data.validTo.getMillis(), R.string.qrticket_remaining, false);
        }
    }

    private static String format(DateTime time) {
        return time == null ? "" : DateTimeFormat.mediumDateTime().print(time);
    }

    /** What one ticket page shows, read from one row of the ticket table. */
    public static final class QrTicketData implements Serializable {
        public final Ticket.TicketStatus status;
        public final int id;
        public final String productGroup;
        public final String description;
        public final String price;
        public final String vat;
        public final String paymentMethodName;
        public final DateTime validFrom;
        public final DateTime validTo;
        public final DateTime downloadTime;
        public final byte[] animationBytes;
        public final byte[] qrBytes;
        public final String orderId;
        public final String ticketFingerPrint;
        public final String fromStopName;
        public final String toStopName;
        public final String fromZoneName;
        public final String toZoneName;
        public final boolean hasIncludedProducts;
        public final String taxPayerName;
        public final String taxPayerNumber;

        public QrTicketData(Ticket.TicketStatus status, int id, String productGroup, String description, String price, String vat,
                            String paymentMethodName, DateTime validFrom, DateTime validTo, DateTime downloadTime,
                            byte[] animationBytes, byte[] qrBytes, String orderId, String ticketFingerPrint,
                            String fromStopName, String toStopName, String fromZoneName, String toZoneName,
                            boolean hasIncludedProducts, String taxPayerName, String taxPayerNumber) {
            this.status = status;
            this.id = id;
            this.productGroup = productGroup;
            this.description = description;
            this.price = price;
            this.vat = vat;
            this.paymentMethodName = paymentMethodName;
            this.validFrom = validFrom;
            this.validTo = validTo;
            this.downloadTime = downloadTime;
            this.animationBytes = animationBytes;
            this.qrBytes = qrBytes;
            this.orderId = orderId;
            this.ticketFingerPrint = ticketFingerPrint;
            this.fromStopName = fromStopName;
            this.toStopName = toStopName;
            this.fromZoneName = fromZoneName;
            this.toZoneName = toZoneName;
            this.hasIncludedProducts = hasIncludedProducts;
            this.taxPayerName = taxPayerName;
            this.taxPayerNumber = taxPayerNumber;
        }
    }
}
