package app.model;

import app.json.PaymentMethodIdAdapter;
import app.json.FieldAdapter;
import app.json.JsonFieldName;

/**
 * Serialized through the id adapter, so the numeric ids, not the names, are the wire contract.
 */
@FieldAdapter(PaymentMethodIdAdapter.class)
public enum PaymentMethod implements Identifiable {
    @JsonFieldName("CASH") CASH(1),
    @JsonFieldName("VOUCHER") VOUCHER(2),
    @JsonFieldName("CREDIT_CARD") CREDIT_CARD(3),
    @JsonFieldName("BANK_AXEPT") BANK_AXEPT(4),
    @JsonFieldName("PATIENT_TRANSPORT") PATIENT_TRANSPORT(5),
    @JsonFieldName("MOBILE_ACCOUNT") MOBILE_ACCOUNT(6),
    @JsonFieldName("PREMIUM_SMS") PREMIUM_SMS(7),
    @JsonFieldName("CREDIT_CARD_MOBILE") CREDIT_CARD_MOBILE(8),
    @JsonFieldName("EXTERNAL_CREDIT_CARD") EXTERNAL_CREDIT_CARD(9),
    @JsonFieldName("TRAVEL_CARD_VALUE_CENTRAL_SYSTEM") TRAVEL_CARD_VALUE_CENTRAL_SYSTEM(10),
    @JsonFieldName("TRAVEL_ACCOUNT") TRAVEL_ACCOUNT(11),
    @JsonFieldName("WEB_SHOP") WEB_SHOP(12),
    @JsonFieldName("COMPENSATION") COMPENSATION(13),
    /**
     * Ids are not contiguous: they jump from 13 to 20 and from 24 to 30, so do not derive them
     * from ordinal().
     */
    @JsonFieldName("INVOICE") INVOICE(20),
    @JsonFieldName("KLARNA_CHECKOUT") KLARNA_CHECKOUT(21),
    @JsonFieldName("KLARNA_MOBILE") KLARNA_MOBILE(22),
    @JsonFieldName("TRAVEL_CARD_VALUE_FARA_SPACE") TRAVEL_CARD_VALUE_FARA_SPACE(23),
    @JsonFieldName("VIPPS") VIPPS(24),
    @JsonFieldName("CORRECTION") CORRECTION(30),
    ;

    /**
     * Companion has no members; it only exposes a static handle.
     */
    public static final PaymentMethodCompanion Companion = new PaymentMethodCompanion();
	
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
