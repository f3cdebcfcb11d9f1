/*
 * Models a payment method whose type is derived from its numeric id; it is built from cursor rows,
 * from JSON or by subclasses. Equality and hash code use id, name and description together, so two
 * methods with the same id but different text are not equal. The nested contract supplies content
 * URIs and a projection for an organization's payment-method table.
 */
package app.order;

import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.payment.PaymentMethodType;
import app.provider.ContentContract;
import com.google.common.base.Objects;

/** Serializable model class for a payment method (PTA). */
public class PaymentMethod implements Serializable {
    public static final Logger LOG = LoggerFactory.getLogger(PaymentMethod.class);

    public final PaymentMethodType type;
    public final int id;
    public final String name;
    public final String description;

    /**
     * Builds one PaymentMethod per row in cursor order and returns them in a raw list; an empty
     * cursor gives an empty list. The cursor needs id, name and description columns, which both
     * projections provide.
     */
    public static ArrayList listFromCursor(Cursor paymentMethodCursor) {
        ArrayList paymentMethods = new ArrayList<>();

        final int idColumn = paymentMethodCursor.getColumnIndex("id");
        final int titleColumn = paymentMethodCursor.getColumnIndex("name");
        final int detailsColumn = paymentMethodCursor.getColumnIndex("description");

        for(boolean next = paymentMethodCursor.moveToFirst(); next; next = paymentMethodCursor.moveToNext()) {
            final int id = paymentMethodCursor.getInt(idColumn);
            paymentMethods.add(new PaymentMethod(paymentMethodCursor.getString(titleColumn), id, paymentMethodCursor.getString(detailsColumn)));
        }

        return paymentMethods;
    }
    public static String defaultName;

    public PaymentMethod(String name, int id, String details) {
        // Derived from id, so it needs no place in equals or hashCode.
        type = PaymentMethodType.fromId(id);
        this.id = id;
        this.name = name;
        this.description = details;
    }

    @Override
    public final boolean equals(Object rhs) {
        if (rhs == this) return true;
        if (!(rhs instanceof PaymentMethod)) return false;
        PaymentMethod rhsMethod = (PaymentMethod) rhs;
        return id == rhsMethod.id && Objects.equal(description, rhsMethod.description) && Objects.equal(name, rhsMethod.name);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(id, description, name);
    }

    /**
     * Fields that are missing or null keep their defaults: an id of -1 and a null name or
     * description. Unknown fields are skipped, and the id is read from the "paymentMethodId" key,
     * not from "id".
     */
    public static PaymentMethod fromJson(JsonReader reader) throws IOException {
        int id = -1;
        String name = null;
        String details = null;

        reader.beginObject();
        while(reader.hasNext()) {
            final String field = reader.nextName();

            if(reader.peek() == JsonToken.NULL) { reader.skipValue(); continue; }
            if (field.equals("paymentMethodId")) id = reader.nextInt();
            else if(field.equals("name")) name = reader.nextString();
            else if(field.equals("description")) details = reader.nextString();
            else reader.skipValue();
        }
        reader.endObject();

        return new PaymentMethod(name, id, details);
    }

    @Override
    public final String toString() {
        // Shows the description, not the name; a CreditCardPaymentMethod gives the empty string.
        return description;
    }

    /** Content URIs for looking up the payment methods per organization. */
    public static final class PaymentMethodContract extends ContentContract {
        /**
         * _id and type are the constant 0 here, while CreditCardTable reports type 1, which tells
         * the two kinds of rows apart.
         */
        public static final String[] projection = new String[] {
            "0 as _id",
            "pta",
            "name",
            "description",
            "id",
            "0 as type"
        };

        public static Uri contentUri(String organization) {
            return ContentContract.buildContentUri(organization, "PTAPaymentMethodsTable");
        }

        public static Uri allUri(String organization) {
            // Appends the segment "all" to the organization's base URI; filteredUri does the same
            // with "filtered".
            return contentUri(organization).buildUpon().appendPath("all").build();
        }

        public static Uri filteredUri(String organization) {
            return contentUri(organization).buildUpon().appendPath("filtered").build();
        }
    }

    /**
     * The three payment method types listed as supported.
     */
    public static final PaymentMethodType[] supportedTypes = new PaymentMethodType[]{
        PaymentMethodType.CREDIT_CARD_MOBILE,
        PaymentMethodType.INVOICE,
        PaymentMethodType.VIPPS
    };
}
