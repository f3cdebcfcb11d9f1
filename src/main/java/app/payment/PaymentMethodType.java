package app.payment;

/**
 * The PTA payment method types by their numeric id (the paymentMethodId of the sales API, the same
 * ids as app.model.PaymentMethod).
 */
public enum PaymentMethodType {
    CASH(1),
    VOUCHER(2),
    CREDIT_CARD(3),
    BANK_AXEPT(4),
    PATIENT_TRANSPORT(5),
    MOBILE_ACCOUNT(6),
    PREMIUM_SMS(7),
    CREDIT_CARD_MOBILE(8),
    EXTERNAL_CREDIT_CARD(9),
    TRAVEL_CARD_VALUE_CENTRAL_SYSTEM(10),
    TRAVEL_ACCOUNT(11),
    WEB_SHOP(12),
    COMPENSATION(13),
    INVOICE(20),
    KLARNA_CHECKOUT(21),
    KLARNA_MOBILE(22),
    TRAVEL_CARD_VALUE_FARA_SPACE(23),
    VIPPS(24),
    CORRECTION(30);

    /** The numeric id; code and value are the same number. */
    public final int id;
    public final int code;
    public final int value;

    PaymentMethodType(int id) {
        this.id = id;
        this.code = id;
        this.value = id;
    }

    /** The type with the given id, or null if no type has it. */
    public static PaymentMethodType fromId(int id) {
        for (PaymentMethodType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
