/*
 * A credit-card payment method that carries a reference, plus a table contract whose projection
 * presents card rows in the same columns as payment-method rows.
 */
package app.order;

import android.net.Uri;

import app.payment.PaymentMethodType;
import app.provider.ContentContract;

public final class CreditCardPaymentMethod extends PaymentMethod {
    public final String reference;

    public CreditCardPaymentMethod(String title, String reference) {
        // The id comes from CREDIT_CARD_MOBILE and the description is always empty.
        super(title, PaymentMethodType.CREDIT_CARD_MOBILE.id, "");
        this.reference = reference;
    }

    public static final class CreditCardTable extends ContentContract {
        /**
         * Column names match PaymentMethodContract's projection, so listFromCursor can read these
         * rows; type is 1 here, where that projection uses 0.
         */
        public static final String[] projection = new String[] {
            "_id as _id",
            "pta as pta",
            "name as name",
            "'' as description",
            PaymentMethodType.CREDIT_CARD_MOBILE.id + " as id",
            "1 as type"
        };

        public static Uri contentUri(String organization) {
            return ContentContract.buildContentUri(organization, "CreditCardTable");
        }
    }
}
