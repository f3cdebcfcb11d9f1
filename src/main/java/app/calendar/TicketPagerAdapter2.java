/*
 * Backs a fragment pager with one QR ticket page per cursor row. bindColumns caches column
 * indexes, and getItem reads the current row through those indexes to build a QrTicketData. That
 * data is passed to a new QrTicketFragment in its arguments bundle. sendReceipt reuses the same
 * cursor to find a row's order id and asks the API client to email a receipt. SendReceiptTask
 * closes the progress dialog and shows a toast or an error dialog when the backend answers.
 */
package app.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.api.ApiClient;

import ca.ErrorCallback;

import app.dialogs.Dialogs;

import app.order.Price;
import app.order.Ticket;

import app.payment2.QrTicketFragment;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

import no.ralmelin.android.exception.ResponseStatusException;
import no.ralmelin.android.utils.TrustedTime;

import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public final class TicketPagerAdapter2 extends FragmentStatePagerAdapter {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TicketPagerAdapter2.class);
    /**
     * Taken from PtaRepository.getInstance(); sendReceipt reads its ptaId.
     */
    public final PtaRepository helper;
    public final ApiClient httpClient;
    public final Context context;
    /**
     * Starts null, so the pager shows no pages until a cursor is assigned; bindColumns must run
     * against it before getItem does.
     */
    public Cursor cursor;
    /**
     * Column indexes filled by bindColumns; they are only valid for cursors whose schema matches
     * the one they were read from.
     */
    public int idColumn;
    public int statusColumn;
    public int productGroupColumn;
    public int descriptionColumn;
    public int productClassColumn;
    public int priceAmountColumn;
    public int priceCurrencyColumn;
    public int priceVatAmountColumn;
    public int priceVatPercentageColumn;
    public int hasIncludedProductsColumn;
    public int validFromColumn;
    public int validToColumn;
    public int downloadTimeColumn;
    public int animationBytesColumn;
    public int qrBytesColumn;
    public int orderIdColumn;
    public int ticketFingerPrintColumn;
    public int fromZoneNameColumn;
    public int toZoneNameColumn;
    public int fromStopNameColumn;
    public int toStopNameColumn;
    public int fromStopIdColumn;
    public int taxPayerNameColumn;
    public int taxPayerNumberColumn;
    public int paymentMethodNameColumn;

    public TicketPagerAdapter2(Context context, androidx.fragment.app.FragmentManager fm, ApiClient httpClient) {

        super(fm);
        this.helper = PtaRepository.getInstance();
        this.context = context;
        this.cursor = null;
        this.httpClient = httpClient;
    }

    public final void bindColumns(Cursor cursor) {

        // getColumnIndexOrThrow throws IllegalArgumentException if any listed column is missing,
        // so the cursor must carry all of them.
        this.idColumn = cursor.getColumnIndexOrThrow("_id");
        this.statusColumn = cursor.getColumnIndexOrThrow("status");
        this.productGroupColumn = cursor.getColumnIndexOrThrow("productGroup");
        this.descriptionColumn = cursor.getColumnIndexOrThrow("description");
        this.ticketFingerPrintColumn = cursor.getColumnIndexOrThrow("ticketFingerPrint");
        this.productClassColumn = cursor.getColumnIndexOrThrow("productClass");
        this.priceAmountColumn = cursor.getColumnIndexOrThrow("priceAmount");
        this.priceCurrencyColumn = cursor.getColumnIndexOrThrow("priceCurrency");
        this.priceVatAmountColumn = cursor.getColumnIndexOrThrow("priceVatAmount");
        this.priceVatPercentageColumn = cursor.getColumnIndexOrThrow("priceVatPercentage");
        this.hasIncludedProductsColumn = cursor.getColumnIndexOrThrow("hasIncludedProducts");
        this.paymentMethodNameColumn = cursor.getColumnIndexOrThrow("paymentMethodName");
        this.validFromColumn = cursor.getColumnIndexOrThrow("validFrom");
        this.validToColumn = cursor.getColumnIndexOrThrow("validTo");
        this.downloadTimeColumn = cursor.getColumnIndexOrThrow("downloadTime");
        this.animationBytesColumn = cursor.getColumnIndexOrThrow("animationBytes");
        this.qrBytesColumn = cursor.getColumnIndexOrThrow("qrBytes");
        this.orderIdColumn = cursor.getColumnIndexOrThrow("orderId");
        this.fromZoneNameColumn = cursor.getColumnIndexOrThrow("fromZoneName");
        this.toZoneNameColumn = cursor.getColumnIndexOrThrow("toZoneName");
        this.fromStopNameColumn = cursor.getColumnIndexOrThrow("fromStopName");
        this.toStopNameColumn = cursor.getColumnIndexOrThrow("toStopName");
        this.fromStopIdColumn = cursor.getColumnIndexOrThrow("fromStopId");
        this.taxPayerNameColumn = cursor.getColumnIndexOrThrow("taxPayerName");
        this.taxPayerNumberColumn = cursor.getColumnIndexOrThrow("taxPayerNumber");
    }

    public final int getItemPosition(Object obj) {

        LOG.getClass();

        // -2 is PagerAdapter.POSITION_NONE, so every page is treated as changed and rebuilt after
        // notifyDataSetChanged.
        return -2;
    }

    @Override
    public final int getCount() {

        // A null cursor means zero pages, which keeps getItem from being asked for a page without
        // a cursor.
        if (cursor == null) {
            return 0;
        }

        return cursor.getCount();
    }

    @Override
    public final Fragment getItem(int position) {

        QrTicketFragment fragment = null;

        if (this.cursor != null) {

            // The cursor is shared with sendReceipt, so its position is set here before every
            // read.
            this.cursor.moveToPosition(position);

            Cursor c = this.cursor;

            c.moveToPosition(position);

            String orderId = c.getString(orderIdColumn);
            // valueOf throws IllegalArgumentException for a status text that matches no
            // TicketStatus constant.
            Ticket.TicketStatus ticketStatus = Ticket.TicketStatus.valueOf(c.getString(statusColumn));
            String productGroup = c.getString(productGroupColumn);
            String description = c.getString(descriptionColumn);
            String ticketFingerPrint = c.getString(ticketFingerPrintColumn);

            int id = c.getInt(idColumn);

            // productClass is stored as text and must hold a plain integer, or parseInt throws
            // NumberFormatException.
            int number = Integer.parseInt(c.getString(productClassColumn));

            int priceAmount = c.getInt(priceAmountColumn);
            String priceCurrency = c.getString(priceCurrencyColumn);
            int vatAmount = c.getInt(priceVatAmountColumn);
            int vatPercent = c.getInt(priceVatPercentageColumn);

            String taxPayerName = c.getString(taxPayerNameColumn);
            String taxPayerNumber = c.getString(taxPayerNumberColumn);

            Context context = this.context;

            // A missing number becomes empty text; otherwise a localized suffix is appended after
            // a space.
            if (taxPayerNumber == null) {

                taxPayerNumber = "";

            } else {

                taxPayerNumber = taxPayerNumber + " " + context.getString(R.string.qrticket_taxpayer_orgno_suffix);
            }

            int hasIncludedProducts = c.getInt(hasIncludedProductsColumn);

            Price price = new Price(priceCurrency, priceAmount, vatAmount, vatPercent);

            String paymentMethodName = c.getString(this.paymentMethodNameColumn);

            DateTime validFrom = null;
            DateTime validTo = null;
            DateTime downloadTime = null;

            // Tickets not yet downloaded skip date parsing, so all three dates stay null for them.
            if (ticketStatus != Ticket.TicketStatus.NOT_DOWNLOADED) {

                try {

                    DateTimeFormatter formatter = TrustedTime.FORMATTER;

                    if (!c.isNull(this.validFromColumn)) {
                        validFrom = formatter.parseDateTime(c.getString(this.validFromColumn));
                    }

                    if (!c.isNull(this.validToColumn)) {
                        validTo = formatter.parseDateTime(c.getString(this.validToColumn));
                    }

                    if (!c.isNull(this.downloadTimeColumn)) {
                        downloadTime = formatter.parseDateTime(c.getString(this.downloadTimeColumn));
                    }

                } catch (IllegalArgumentException e) {
                    crashreporting.ErrorReporting.report(e);
                }
            }

            byte[] qrBytes = null;

            byte[] animationBytes = null;

            // Image blobs are read only for ACTIVE and INACTIVE tickets, and every other status
            // gets null bytes.
            if (ticketStatus == Ticket.TicketStatus.ACTIVE || ticketStatus == Ticket.TicketStatus.INACTIVE) {

                animationBytes = c.getBlob(this.animationBytesColumn);
                qrBytes = c.getBlob(this.qrBytesColumn);
            }

            String fromStopName = c.getString(this.fromStopNameColumn);
            String toStopName = c.getString(this.toStopNameColumn);
            String fromZoneName = c.getString(this.fromZoneNameColumn);
            String toZoneColumn = c.getString(this.toZoneNameColumn);

            String priceFormat = price.currencyFormat.format(price.amount);
            // The VAT line is the currency-formatted VAT amount, a space, then the localized VAT
            // label.
            StringBuilder sb = new StringBuilder()
                    .append(price.currencyFormat.format(price.vatAmount))
                    .append(" ")
                    .append(context.getText(R.string.qrticket_price_vat));
            String vatFormat = sb.toString();

            QrTicketFragment.QrTicketData ticketMetaData;
            ticketMetaData = new QrTicketFragment.QrTicketData(ticketStatus, id, productGroup, description, priceFormat, vatFormat, paymentMethodName, validFrom,
                    validTo, downloadTime, animationBytes, qrBytes, orderId, ticketFingerPrint, fromStopName, toStopName,
                    fromZoneName, toZoneColumn, hasIncludedProducts != 0, taxPayerName, taxPayerNumber);

            org.slf4j.Logger ticketLog = QrTicketFragment.LOG;

            Bundle bundle = new Bundle();
            // The fragment receives its data through this argument key.
            bundle.putSerializable("arg_qr_ticket_data", ticketMetaData);

            QrTicketFragment fragment2 = new QrTicketFragment();
            fragment2.setArguments(bundle);

            fragment = fragment2;
        }

        return fragment;
    }

    /**
     * Sends the receipt of the ticket on page position to email, with a progress dialog until the
     * backend answers; title names the operator in the error dialogs.
     */
    public final void sendReceipt(int position, String email, String title) {
        // Positions the shared cursor so the order id below comes from the chosen page.
        cursor.moveToPosition(position);
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.dialog_send_receipt_progress));
        progressDialog.show();
        // The title argument, not the email address, becomes the text shown by the task's
        // connection and response-status dialogs.
        httpClient.sendReceiptEmail(helper.ptaId, cursor.getString(orderIdColumn), email,
                new SendReceiptTask(context, progressDialog, title));
    }

    /**
     * Answers a receipt request by closing the progress dialog, then showing either a short
     * confirmation toast or an error dialog chosen by the failure type.
     */
    public static final class SendReceiptTask extends ErrorCallback {

        /**
         * Held weakly so this pending callback does not keep the dialog alive; it may be cleared
         * by the time the answer arrives.
         */
        public final WeakReference<ProgressDialog> dialogRef;
        public final String email;

        public SendReceiptTask(Context context, ProgressDialog dialog, String email) {
            super(context);
            this.dialogRef = new WeakReference<>(dialog);
            this.email = email;
        }

        @Override
        public final void onError(Throwable t) {
            // Both callbacks dismiss the dialog first, when it still exists, so it closes whatever
            // the outcome.
            ProgressDialog dialog = (ProgressDialog) this.dialogRef.get();

            if (dialog != null) {
                dialog.dismiss();
            }

            // UI is skipped entirely when getContext() gives null.
            Context context = this.getContext();

            if (context != null) {
                // Connection failures and response-status failures get their own dialogs, and any
                // other throwable falls through to the generic error dialog.
                if (t instanceof ConnectException) {

                    Dialogs.createConnectionErrorDialog(context, this.email, null).show();

                } else if (t instanceof ResponseStatusException) {

                    Dialogs.createResponseStatusDialog(context, this.email, t.toString(), null).show();

                } else {

                    Dialogs.createErrorDialog(context, t, null).show();
                }
            }
        }

        @Override
        public final void onSuccess(Object object) {

            ProgressDialog dialog = (ProgressDialog) this.dialogRef.get();

            if (dialog != null) {
                dialog.dismiss();
            }

            Context context = this.getContext();

            if (context != null) {
                Toast.makeText(context, context.getString(R.string.dialog_send_receipt_done), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
