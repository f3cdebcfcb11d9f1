/*
 * Lists payment methods, each tied to a fixed integer id returned by Identifiable.getId. The ids
 * are not consecutive (1 to 13, 20 to 24, then 30), so lookups must go by id and not by ordinal;
 * for example, INVOICE has ordinal 13 but id 20.
 */
package app.model;

import app.json.PaymentMethodIdAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

@JsonAdapter(PaymentMethodIdAdapter.class)
public enum PaymentMethod implements Identifiable {
    @SerializedName("CASH") CASH(1),
    @SerializedName("VOUCHER") VOUCHER(2),
    @SerializedName("CREDIT_CARD") CREDIT_CARD(3),
    @SerializedName("BANK_AXEPT") BANK_AXEPT(4),
    @SerializedName("PATIENT_TRANSPORT") PATIENT_TRANSPORT(5),
    @SerializedName("MOBILE_ACCOUNT") MOBILE_ACCOUNT(6),
    @SerializedName("PREMIUM_SMS") PREMIUM_SMS(7),
    @SerializedName("CREDIT_CARD_MOBILE") CREDIT_CARD_MOBILE(8),
    @SerializedName("EXTERNAL_CREDIT_CARD") EXTERNAL_CREDIT_CARD(9),
    @SerializedName("TRAVEL_CARD_VALUE_CENTRAL_SYSTEM") TRAVEL_CARD_VALUE_CENTRAL_SYSTEM(10),
    @SerializedName("TRAVEL_ACCOUNT") TRAVEL_ACCOUNT(11),
    @SerializedName("WEB_SHOP") WEB_SHOP(12),
    @SerializedName("COMPENSATION") COMPENSATION(13),
    @SerializedName("INVOICE") INVOICE(20),
    @SerializedName("KLARNA_CHECKOUT") KLARNA_CHECKOUT(21),
    @SerializedName("KLARNA_MOBILE") KLARNA_MOBILE(22),
    @SerializedName("TRAVEL_CARD_VALUE_FARA_SPACE") TRAVEL_CARD_VALUE_FARA_SPACE(23),
    @SerializedName("VIPPS") VIPPS(24),
    @SerializedName("CORRECTION") CORRECTION(30),
    ;

    public static final PaymentMethodCompanion Companion = new PaymentMethodCompanion();
	
	/**
	 * The id is stored in a public final field and also returned by getId, and both give the same
	 * value.
	 */
	PaymentMethod(int id) {
		this.id = id;
	}

	@Override
    public final int getId() {
		return id;
	}

    public static final class PaymentMethodCompanion {
    }

    public final int id;
}
