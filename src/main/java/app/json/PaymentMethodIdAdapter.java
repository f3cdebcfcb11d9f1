/*
 * Passes EnumJsonAdapter the PaymentMethod class and the string "paymentMethodId"; all behaviour
 * is inherited.
 */
package app.json;

import app.model.PaymentMethod;

public final class PaymentMethodIdAdapter extends EnumJsonAdapter<PaymentMethod> {

    public PaymentMethodIdAdapter() {
        super(PaymentMethod.class, "paymentMethodId");
    }
}
