/*
 * Holds one transport authority's configuration: identity strings, logo and travel card image
 * bytes, colour and information text. It also holds mutable lists of product groups, payment
 * methods and product media, with preferred ids and etags. readBytes decodes a Base64 image object
 * from JSON, and the setters replace the lists and choose a default preference.
 * toContentOperations turns the authority, its payment methods and its media into one batch of
 * content provider inserts, and equals compares every stored instance field.
 */
package app.order;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.payment.PaymentMethodType;
import app.provider.ContentContract;

/**
 * Conf data for a PTA
 */

public final class TransportAuthority implements Serializable {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TransportAuthority.class);

    public static String currentAuthorityName;

    public final String id;
    public final String name;
    public final String companyNumber;
    public final String organisationNumber;

    public final byte[] logo;
    public final byte[] travelcardImage;

    public final String color;

    public final String information;

    /**
     * Raw lists: products holds ProductGroup items, paymentMethods PaymentMethod items and media
     * ProductMedium items, as the casts elsewhere require.
     */
    public final ArrayList products = new ArrayList();
    public final ArrayList paymentMethods = new ArrayList();

    public final ArrayList media = new ArrayList();

    /**
     * -1 means no preference yet, and the setters fill only a negative value.
     */
    public int preferredPaymentMethod = -1;
    public int preferredProductMedium = -1;

    public String etag;
    public String paymentMethodsEtag;


    /**
     * Returns the standard-Base64-decoded value of the bytes key of a JSON object. Other keys are
     * skipped, a missing key gives null, and a repeated key keeps the last value. On a JSON null
     * it returns null without consuming the token, so the caller must skip it.
     */
    public static byte[] readBytes(final JsonReader reader) throws IOException {
        byte[] bytes = null;
        if (reader.peek() != JsonToken.NULL) {
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("bytes")) {
                    bytes = Base64.decode(reader.nextString(), Base64.DEFAULT);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        return bytes;
    }

    public TransportAuthority(final String id, final String name, final String companyNumber, final String organisationNumber, final byte[] logo,
                              final byte[] travelcardImage, final String color, final String information) {

        this.id = id;
        this.name = name;
        this.companyNumber = companyNumber;
        this.organisationNumber = organisationNumber;
        this.logo = logo;
        this.travelcardImage = travelcardImage;
        this.color = color;
        this.information = information;
    }

    /**
     * Linear search that returns the first payment method whose id matches, or null when none
     * does.
     */
    public final PaymentMethod findPaymentMethod(int paymentMethodId) {
        Iterator it = this.paymentMethods.iterator();

        PaymentMethod method;
        do {
            if (!it.hasNext()) {
                return null;
            }

            method = (PaymentMethod) it.next();
        } while (method.id != paymentMethodId);

        return method;
    }

    /**
     * Replaces the list's contents rather than the list itself. It then makes the first method's
     * id the preference only if none is set, so an existing choice survives a refresh even when
     * that method is no longer listed.
     */
    public final void setPaymentMethods(ArrayList paymentMethods) {
        LOG.getClass();
        this.paymentMethods.clear();
        this.paymentMethods.addAll(paymentMethods);
        if (this.preferredPaymentMethod < 0 && this.paymentMethods.size() > 0) {
            this.preferredPaymentMethod = ((PaymentMethod) this.paymentMethods.get(0)).id;
        }
    }

    /**
     * Applies the same replace-then-default rule as setPaymentMethods to media and
     * preferredProductMedium.
     */
    public final void setMedia(List<ProductMedium> list) {
        this.media.clear();
        this.media.addAll(list);
        if (this.preferredProductMedium < 0 && this.media.size() > 0) {
            this.preferredProductMedium = ((ProductMedium) this.media.get(0)).id;
        }

    }

    /**
     * Operation 0 inserts the authority row, and every later insert takes its pta column from
     * operation 0's result through a back reference, so that insert must stay first. With two
     * payment methods and one medium, the batch is [authority, method, method, medium]; product
     * groups are not written.
     */
    public final ArrayList<ContentProviderOperation> toContentOperations(String authority) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = ContentContract.buildContentUri(authority, "PTATable");
        android.content.ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        ContentValues values = new ContentValues();
        values.put("id", this.id);
        values.put("name", this.name);
        values.put("companyNumber", this.companyNumber);
        values.put("organisationNumber", this.organisationNumber);
        values.put("logo", this.logo);
        values.put("travelcardImage", this.travelcardImage);
        values.put("color", this.color);
        values.put("information", this.information);
        values.put("preferredPaymentMethod", this.preferredPaymentMethod);
        values.put("preferredProductMedium", this.preferredProductMedium);
        values.put("etag", this.etag);
        values.put("paymentMethodsEtag", this.paymentMethodsEtag);
        ContentProviderOperation item = builder.withValues(values).build();

        operations.add(item);
        ArrayList methods = this.paymentMethods;
        PaymentMethodType[] supportedTypes = PaymentMethod.supportedTypes;

        // Values are collected first and turned into operations in a second pass, and the media
        // below follow the same two-pass pattern.
        ArrayList paymentMethodValues = new ArrayList(methods.size());
        Iterator iterator = methods.iterator();
        while (iterator.hasNext()) {
            PaymentMethod method = (PaymentMethod) iterator.next();

            method.getClass();

            ContentValues paymentMethodValue = new ContentValues();
            paymentMethodValue.put("id", method.id);
            paymentMethodValue.put("name", method.name);
            paymentMethodValue.put("description", method.description);
            paymentMethodValues.add(paymentMethodValue);
        }
        iterator = paymentMethodValues.iterator();

        while (iterator.hasNext()) {
            ContentValues values1 = (ContentValues) iterator.next();
            builder = ContentProviderOperation.newInsert(PaymentMethod.PaymentMethodContract.contentUri(authority));
            // pta is filled when the batch is applied, from the id of the row that operation 0
            // inserted.
            ContentProviderOperation paymentMethodOp = builder.withValueBackReference("pta", 0).withValues(values1).build();
            operations.add(paymentMethodOp);
        }

        ArrayList mediaList = this.media;
        ArrayList mediaList2 = (ArrayList) (new ArrayList(mediaList.size()));

        ContentValues mediaValue;
        // The for loop's update clause adds each ContentValues to mediaList2 after the body has
        // filled it.
        for (iterator = mediaList.iterator(); iterator.hasNext(); mediaList2.add(mediaValue)) {
            ProductMedium medium = (ProductMedium) iterator.next();
            mediaValue = new ContentValues();
            mediaValue.put("mediumId", medium.id);
            mediaValue.put("mediumType", medium.type);
            mediaValue.put("cardType", medium.cardType);
            mediaValue.put("cardApplication", medium.cardApplication);
        }

        iterator = mediaList2.iterator();

        while (iterator.hasNext()) {
            ContentValues values2 = (ContentValues) iterator.next();
            builder = ContentProviderOperation.newInsert(ContentContract.buildContentUri(authority, "PTAProductMediumTable"));
            ContentProviderOperation mediaOp = builder.withValueBackReference("pta", 0).withValues(values2).build();
            operations.add(mediaOp);
        }

        return operations;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality covers the ids, names, numbers, colour, information, etags and preferences,
        // compares both images by content and compares the three lists element by element; the
        // static currentAuthorityName plays no part.
        return obj == this || obj instanceof TransportAuthority && this.preferredPaymentMethod == ((TransportAuthority) obj).preferredPaymentMethod && this.preferredProductMedium == ((TransportAuthority) obj).preferredProductMedium && java.util.Objects.equals(this.id, ((TransportAuthority) obj).id) && java.util.Objects.equals(this.color, ((TransportAuthority) obj).color) && java.util.Objects.equals(this.companyNumber, ((TransportAuthority) obj).companyNumber) && java.util.Objects.equals(this.etag, ((TransportAuthority) obj).etag) && java.util.Objects.equals(this.information, ((TransportAuthority) obj).information) && java.util.Objects.equals(this.name, ((TransportAuthority) obj).name) && java.util.Objects.equals(this.organisationNumber, ((TransportAuthority) obj).organisationNumber) && java.util.Objects.equals(this.paymentMethodsEtag, ((TransportAuthority) obj).paymentMethodsEtag) && Arrays.equals(this.logo, ((TransportAuthority) obj).logo) && Arrays.equals(this.travelcardImage, ((TransportAuthority) obj).travelcardImage) && this.media.equals(((TransportAuthority) obj).media) && this.products.equals(((TransportAuthority) obj).products) && this.paymentMethods.equals(((TransportAuthority) obj).paymentMethods);
    }
}
